/*
 * Shows a grid of photo thumbnails listed in a string-array resource of asset file names, and lets
 * the user open, share or set any of them as the wallpaper. onCreate sizes square thumbnails from
 * the display and wires a grid or list layout to PhotoAdapter, whose ThumbnailHolder opens a
 * detail screen on click and builds a context menu. The menu stores the action in the group id and
 * the adapter position in the item id, and onContextItemSelected decodes both. For wallpaper, the
 * position is kept in pendingPosition so setAsWallpaper can run either at once or after
 * onRequestPermissionsResult reports that storage access was granted. wallpaperPending is shared
 * with a receiver registered for the whole activity lifetime, which shows a success toast after a
 * system wallpaper change that this activity started.
 */
package com.quasanor.co;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery126425 extends AndromoActivity {

	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recycler;
	PhotoAdapter adapter;

	int accentColor = -1;

	private int selectedIndex = -1;
	/**
	 * Read once when the activity is constructed; it gates the wallpaper menu entry, the menu
	 * handling and setAsWallpaper itself.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
	private boolean shareEnabled = true;
	/**
	 * Set true just before a direct WallpaperManager.setStream call, and cleared on failure or by
	 * WallpaperSetReceiver, so the success toast follows only wallpaper changes made here.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Edge length in pixels of each square thumbnail; onCreate computes it before PhotoAdapter
	 * exists, and ThumbnailHolder reads it for every new row.
	 */
	private int thumbnailSize = 0;

	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration, 0 a vertical list; any other value also falls back
	 * to the list.
	 */
	private int layoutType = 1;
	int pendingRequestCode;
	/**
	 * Position remembered across the permission request so that onRequestPermissionsResult acts on
	 * the same photo the menu was opened for.
	 */
	private int pendingPosition;
	private static ParentChecker parentChecker = new ParentChecker();

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery126425_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isParentReachable() {
		return parentChecker.isParentReachable(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id carries the adapter position and the group id carries the action, as set in
	 * ThumbnailHolder.onCreateContextMenu; a holder with no adapter position yields NO_POSITION
	 * and is passed to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem menuItem) {
		int index = menuItem.getItemId();
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(menuItem);
		}

		// Group 1 is wallpaper and group 3 is share; group 2 is consumed without any action.
		switch (menuItem.getGroupId()) {
			case 1:
				if (this.wallpaperEnabled) {
					this.pendingRequestCode = 2;
					this.pendingPosition = index;
					// With storage access already granted the wallpaper is set now; otherwise a
					// rationale dialog or a direct request follows, and either way the answer
					// arrives in onRequestPermissionsResult under request code 2.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
						this.setAsWallpaper(this.pendingPosition);
						return true;
					} else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = this.getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							// The same listener serves both buttons. Only the positive button asks
							// for the permission, and the other button just closes the dialog.
							public final void onClick(DialogInterface dialogInterface, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(
												 Gallery126425.this,
												 new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												 Gallery126425.this.pendingRequestCode
										);
										return;
									default:
										break;
								}
							}
						};
						new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						return true;
					} else {
						// Code 2 matches the only case that onRequestPermissionsResult handles
						// itself.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						return true;
					}
				} else {
					// Returns true even when wallpaper is disabled, so the selection is still
					// reported as handled.
					return true;
				}

			case 2:
				return true;
			case 3:
				if (this.shareEnabled) {
					Intent intent = null;
					if (this.shareEnabled) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String assetPath = this.getAssetPath(index);
						// getAssetPath returns an empty string for an empty resource entry, and
						// then no chooser is started.
						if (!assetPath.equals("")) {
							// The image is offered through a content URI whose path is the asset
							// path, rather than through a file on storage.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quasanor.co.provider.FileAssetProvider/" + assetPath));
							intent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
						}
					}

					if (intent != null) {
						this.startActivity(intent);
					}
				}
				return true;

			default:
				return super.onContextItemSelected(menuItem);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy, so the receiver is active for the whole
		// activity lifetime.
		this.registerReceiver(this.wallpaperReceiver, intentFilter);

		// -1 means not yet resolved, so the accent colour is looked up only once per
		// instance.
		if (this.accentColor == -1) {
			this.accentColor = ThemeResolver.getAccentColor(this);
		}

		this.setToolbarTitle(R.string.Gallery126425_activity_title);
		this.recycler = findViewById(R.id.recycler);

		if (this.recycler != null) {
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Example on a 1080x1920 display: min(360, 640) gives 360, so 1080 / 360 gives 3
			// columns and the check below leaves it at 3. On a 1000x1920 display: 333, then 1000 /
			// 333 gives 3.
			this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			this.columnCount = display.getWidth() / this.thumbnailSize;
			// Rounds the column count up when the width is not an exact multiple; for 1000 wide, 3
			// < 3.003 gives 4 columns.
			if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
				++this.columnCount;
			}

			// Recomputed so the columns fill the width exactly; for 1000 wide with 4 columns each
			// thumbnail becomes 250.
			this.thumbnailSize = display.getWidth() / this.columnCount;
			// The item count comes from a fixed resource array, so the list size never changes
			// after creation.
			this.recycler.setHasFixedSize(true);
			switch (this.layoutType) {
				case 0:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					this.layoutManager = new GridLayoutManager(this, this.columnCount);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
			}

			this.recycler.setLayoutManager(this.layoutManager);
			this.adapter = new PhotoAdapter(this);
			if (this.layoutType == 1) {
				this.recycler.addItemDecoration(new GridSpacingDecoration(this));
			}

			this.recycler.setAdapter(this.adapter);
		}

		AdBannerLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.wallpaperReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem menuItem) {
		return super.onOptionsItemSelected(menuItem);
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only request code 2 is handled here; pendingPosition was set before the request was made.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				// grantResults is empty when the request is interrupted, so the length check
				// guards the index.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.setAsWallpaper(this.pendingPosition);
				}
				return;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void setContentView() {
		this.setContentView(R.layout.photo_index_main);
	}

	/**
	 * Serves a fixed list of file names read once in the constructor; the item count is the length
	 * of that array.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private Context context;
		private final LayoutInflater inflater;
		private BitmapCache imageLoader = null;
		/**
		 * The grid reads this array, while share and wallpaper resolve positions through the array
		 * in getAssetPath, so both arrays must list photos in the same order.
		 */
		int photoFilesRes = R.array.Gallery126425_photo_index_files;
		Resources resources;
		String[] photoFiles;

		public PhotoAdapter(Context context) {
			this.resources = Gallery126425.this.getResources();
			this.photoFiles = this.resources.getStringArray(this.photoFilesRes);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = BitmapCache.getInstance(context);
		}

		public final int getItemCount() {
			return this.photoFiles.length;
		}

		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// The path is stored as the view's tag before loading. When BitmapCache returns a
				// drawable at once, it is shown and the tag is cleared; otherwise the view is left
				// to imageLoadCallback, which was given both the view and the path.
				String assetPath = "Gallery126425/gallery_737843_542273_126425/" + this.photoFiles[position];
				ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, assetPath);
				thumbnailHolder.thumbnail.setTag(assetPath);
				BitmapDrawable bitmapDrawable = this.imageLoader.loadDrawable(assetPath, imageLoadCallback);
				if (bitmapDrawable != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Inflated with attachToRoot false, because RecyclerView attaches the row itself.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
			return new ThumbnailHolder(view);
		}

		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			public ThumbnailHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				// The context-menu listener is set only when some action is enabled, so a long
				// press shows no empty menu.
				if (Gallery126425.this.wallpaperEnabled || Gallery126425.this.shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}

				this.thumbnail = view.findViewById(R.id.thumbnail);
				if (this.thumbnail != null) {
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery126425.this.thumbnailSize, Gallery126425.this.thumbnailSize));
				}
			}

			public final void onClick(View view) {
				// The detail screen receives this position as the "index_position" extra.
				int index = this.getAdapterPosition();

				try {
					// The target class is looked up by name at run time; if it cannot be found,
					// the click does nothing.
					Intent intent = new Intent(Gallery126425.this, Class.forName("com.quasanor.co.Gallery126425_Content"));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					ActivityLauncher.start(Gallery126425.this, intent);
				} catch (ClassNotFoundException classNotFoundException) {
				}
			}

			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
				// The position goes into the item id and the action into the group id;
				// onContextItemSelected relies on this encoding.
				int index = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (Gallery126425.this.wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}

				if (Gallery126425.this.shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}

			}
		}
	}

	/**
	 * Builds an asset-relative path from the photo_files array, or returns an empty string when
	 * that entry is empty; index must be within the array.
	 */
	private String getAssetPath(int index) {
		String[] fileNames = this.getResources().getStringArray(R.array.Gallery126425_photo_files);
		String baseDirectory = "Gallery126425/gallery_737843_542273_126425/";
		return !"".equals(fileNames[index]) ? baseDirectory + fileNames[index] : "";
	}

	private Uri copyAssetToGallery(int index, boolean isWallpaper) {
		File file = null;
		String assetPath = this.getAssetPath(index);
		if (!assetPath.equals("")) {
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null) {
				String filename = assetUri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));

				// Wallpaper copies keep the original extension under the base name "wallpaper", so
				// "a.png" becomes "wallpaper.png", or "wallpaper1.png" if that already exists.
				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					} else {
						extension = ".jpg";
						filename = "wallpaper";
					}
				} else if (filename == null || "".equals(filename)) {
					extension = ".jpg";
					filename = "image";
				}

				File galleryDirectory;
				// From FROYO on, the platform supplies the public Pictures directory; older
				// versions build the same location under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					galleryDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
				} else {
					galleryDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
				}

				// mkdirs creates any missing parent folders as well.
				if (!galleryDirectory.exists()) {
					galleryDirectory.mkdirs();
				}

				String directoryAbsolutePath = galleryDirectory.getAbsolutePath();
				if (directoryAbsolutePath != null) {
					directoryAbsolutePath = uniqueFileUrl(directoryAbsolutePath, filename, extension);
				}

				Uri galleryUri = null;
				if (directoryAbsolutePath != null) {
					galleryUri = Uri.parse(directoryAbsolutePath);
					if (galleryUri != null) {
						file = new File(galleryUri.getPath());
					}
				}

				if (file != null) {
					try {
						copyStream(this.getResources().getAssets().openFd(assetPath), file);
						// The scan broadcast makes the new file visible to gallery apps and to the
						// MediaStore query in setAsWallpaper.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, galleryUri));
					} catch (IOException ex) {
						ex.printStackTrace();
						// A failed copy removes the partial file, but the URI is still returned to
						// the caller.
						file.delete();
					}
				}

				return galleryUri;
			}
		}

		return null;
	}

	// Appends a counter to the base name until no file with that name exists in the directory.
	private static String uniqueFileUrl(String directory, String baseName, String extension) {
		String filename = baseName + extension;
		File file = new File(directory, filename);

		// The counter is increased before its first use, so the candidates are name.jpg, then
		// name1.jpg, name2.jpg and so on until one is free.
		for (int num = 0; file.exists(); file = new File(directory, filename)) {
			++num;
			filename = baseName + num + extension;
		}

		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Copies the asset in 8 KB chunks and closes both streams in finally. Any IOException from
	 * copying or closing is printed and rethrown, so copyAssetToGallery can delete the target
	 * file.
	 */
	private static void copyStream(AssetFileDescriptor descriptor, File destinationFile) throws IOException {
		BufferedInputStream input = null;
		BufferedOutputStream output = null;

		try {
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(descriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(destinationFile));

			while (true) {
				int read = input.read(buffer);
				// read returns -1 only at end of stream; a shorter read writes just the bytes it
				// got.
				if (read == -1) {
					break;
				}

				output.write(buffer, 0, read);
			}
		} catch (IOException exception) {
			exception.printStackTrace();
			throw exception;
		} finally {
			try {
				if (input != null) {
					input.close();
				}

				if (output != null) {
					output.close();
				}

			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			}

		}
	}

	/**
	 * Takes one of two routes. On old platforms with no chooser support, it streams the asset
	 * straight into WallpaperManager. Otherwise it copies the asset to storage, finds or creates
	 * its MediaStore entry and offers a chooser for apps that accept the image.
	 */
	private void setAsWallpaper(int index) {
		Uri uri = null;
		if (this.wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.isChooserSupported()) {
				String filePath = this.getAssetPath(index);
				if (!filePath.equals("")) {
					try {
						// Raised before setStream so the receiver can match the wallpaper-changed
						// broadcast that follows.
						this.wallpaperPending = true;
						try (InputStream inputStream = getResources().getAssets().open(filePath)) {
							WallpaperManager.getInstance(this).setStream(inputStream);
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException ex) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (this.wallpaperEnabled) {
				String filePath = this.getAssetPath(index);
				if (!filePath.equals("")) {
					// A real file is needed here because the MediaStore entry and the receiving
					// app refer to the image by path, not by asset.
					Uri fileUri = this.copyAssetToGallery(index, wallpaperEnabled);
					File file = new File(fileUri.getPath());
					String absolutePath = file.getAbsolutePath();
					// Looks for an existing MediaStore row whose _data column equals this path,
					// and reuses its id when found, so repeated use does not add duplicate rows.
					Cursor cursor = this.getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{"_id"}, "_data=? ",
							new String[]{absolutePath}, null
					);

					if (cursor != null && cursor.moveToFirst()) {
						int existingImageId = cursor.getInt(cursor.getColumnIndex("_id"));
						uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(existingImageId));
					} else if (file.exists()) {
						ContentValues values = new ContentValues();
						values.put("_data", absolutePath);
						uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					if (uri != null) {
						// ACTION_ATTACH_DATA with an image MIME type lets the user pick an app
						// that can use the image, such as the system wallpaper setter.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(uri, "image/*");
						intent.putExtra("mimeType", "image/*");
						Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						this.getActivityTitleForAnalytics();

						try {
							this.startActivity(chooser);
						} catch (ActivityNotFoundException ex) {
							if (LegacyWallpaperHelper.hasWallpaperFallback()) {
								LegacyWallpaperHelper.launchWallpaperFallback(this);
							} else {
								try {
									if (!filePath.equals("")) {
										try {
											this.wallpaperPending = true;
											try (InputStream inputStream = getResources().getAssets().open(filePath)) {
												WallpaperManager.getInstance(this).setStream(inputStream);
											}
											this.getActivityTitleForAnalytics();
										} catch (IOException ex2) {
											this.wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException exception) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED and reports success only while wallpaperPending is set,
	 * then clears the flag so a later change made elsewhere shows no toast.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		private WallpaperSetReceiver() {
		}

		public final void onReceive(Context context, Intent intent) {
			if (Gallery126425.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery126425.this.wallpaperPending = false;
			}
		}

	}
}
