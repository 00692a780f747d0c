package com.quasanor.co;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery126424 extends AndromoActivity {
    /**
     * Cached Parent Checker object. Sharing a single instance for reduced memory usage.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * Accent color resolved for this activity.
     */
    int accentColor = -1;
    int storagePermissionRequestCode;
    /**
     * Adapter instance that populates the RecyclerView.
     */
    GalleryAdapter adapter;
    private int selectedPosition = -1;
    /**
     * Flag to enable set as wallpaper commands.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private int pendingItemId;
    /**
     * Flag to enable share commands.
     */
    private boolean shareEnabled = true;
    /**
     * Flag to indicate that wallpaper setting is in progress.
     */
    private boolean wallpaperPending = false;
    /**
     * Broadcast receiver to listen for successful wallpaper change operations.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Display layout used to present items for the gallery.
     */
    protected RecyclerView recyclerView;
    /**
     * Layout manager for the recycler view.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Pixel size of the thumbnail to populate.
     */
    private int thumbnailSize = 0;
    /**
     * Number of columns.
     */
    private int spanCount = 0;
    /**
     * Selected layout type.
     */
    private int layoutType = 1;

    /**
     * Copies an image asset to Pictures for a specified title.
     *
     * @param position               Position of photo to be exported.
     * @param selectForWallpaperMode Indicates if photos are being exported for wallpaper setting.
     * @return URI of the destination file or <code>null</code> if no destination could be determined.
     */
    private Uri exportPhotoToPictures(int position, boolean selectForWallpaperMode) {
        // Determine the photo asset path based on the position.
        String photoPath = getPhotoPath(position);
        if (photoPath.equals("")) {
            return null;
        }
        Uri assetUri = Uri.parse(photoPath);
        if (assetUri == null) {
            return null;
        }
        // Pull the filename and extension from the asset path.
        String filename = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. "nail.png" gives ".png", because
        // uniqueFilePath joins name and extension directly.
        String extension = filename.substring(filename.lastIndexOf("."));
        // When selecting photos for wallpaper setting, give the files a different name.
        if (selectForWallpaperMode) {
            if ((filename != null) && !"".equals(filename)) {
                extension = filename.substring(filename.lastIndexOf("."));
                // In wallpaper mode the original extension is kept but the base name is fixed, so
                // every wallpaper copy lands in the same name series.
                filename = "wallpaper";
            } else {
                filename = "wallpaper";
                extension = ".jpg";
            }
        } else if ((filename == null) || "".equals(filename)) {
            filename = "image";
            extension = ".jpg";
        }
        // Compute the path where the photo needs to be copied into.
        Uri destinationUri = null;
        File destinationFile = null;
        File destinationDirectory;
        // getExternalStoragePublicDirectory exists from API level 8. The older branch builds the
        // same Pictures/Acrylic Nails path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destinationDirectory =
                    new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
        } else {
            destinationDirectory =
                    new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator + "Acrylic Nails");
        }
        if (!destinationDirectory.exists()) {
            // The result of mkdirs is not checked. If the directory can't be created, the copy
            // below fails with an IOException.
            destinationDirectory.mkdirs();
        }
        String uniqueFilePath = destinationDirectory.getAbsolutePath();
        if (uniqueFilePath != null) {
            uniqueFilePath = uniqueFilePath(uniqueFilePath, filename, extension);
        }
        // Build the Uri and the File object from the path.
        if (uniqueFilePath != null) {
            destinationUri = Uri.parse(uniqueFilePath);
            if (destinationUri != null) {
                destinationFile = new File(destinationUri.getPath());
            }
        }
        // Make the copy of the file at the necessary location.
        if (destinationFile != null) {
            try {
                copyAssetToFile(getResources().getAssets().openFd(photoPath), destinationFile);
                // Attempt to broadcast scan the item.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
            } catch (IOException e) {
                // A failed copy is logged and its partial file deleted; destinationUri is still
                // returned.
                e.printStackTrace();
                destinationFile.delete();
            }
        }
        return destinationUri;
    }

    /**
     * Determines the asset path of a photo based on the item position.
     *
     * @param position Position of photo in gallery.
     * @return Asset path of the photo or empty string if the photo name is empty.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photoNames =
                getResources().getStringArray(R.array.Gallery126424_photo_files);

        // An empty file name yields an empty path, which callers treat as "no photo here" and
        // stop.
        if (!"".equals(photoNames[position])) {
            photoPath = "Gallery126424/gallery_737843_542273_126424/" + photoNames[position];
        }
        return photoPath;
    }

    /**
     * Constructs a unique file path based on the file path and a preferred filename. If a file
     * already exists at the location specified by the preferred filename, the method adds an
     * increasing numerical suffix value to the filename until an available name is found.
     *
     * @param path              Path where the file will be located.
     * @param preferredFilename The preferred file name.
     * @param extension         The preferred filename's file extension.
     * @return Unique file:// URI scheme path.
     */
    private static String uniqueFilePath(String path, String preferredFilename, String extension) {
        String uniqueFilename = preferredFilename + extension;
        File file = new File(path, uniqueFilename);
        int suffix = 0;
        // The search has no upper bound: "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg",
        // and so on until an unused name is found.
        while (file.exists()) {
            suffix++;
            uniqueFilename = preferredFilename + suffix + extension;
            file = new File(path, uniqueFilename);
        }
        return "file://" + path + File.separator + uniqueFilename;
    }

    /**
     * Copies from an AssetFileDescriptor input to an output file.
     *
     * @param assetFd Source asset file descriptor.
     * @param file    Output file.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File file)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] data = new byte[8192];
            int read = 0;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            // read returns -1 only at end of stream. Writing just the count read keeps a short
            // last chunk from carrying stale buffer bytes.
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The streams are closed in finally whether or not the copy succeeded, and a failure
            // while closing is rethrown to the caller.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Copies the image asset to storage, then tries to insert the item in the Media content
     * provider. Sets the wallpaper using the copied image.
     *
     * @param position Position of photo to be set as wallpaper.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // On releases before Gingerbread, and without the chooser, the asset stream goes straight
        // to WallpaperManager and nothing is copied to storage.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) &&
                !LegacyWallpaperHelper.isChooserSupported()) {
            String photoPath = getPhotoPath(position);
            if (photoPath.equals("")) {
                return;
            }
            // Use the legacy method to set the wallpaper.
            try {
                // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast shows the
                // success toast. It is cleared on failure so that a later wallpaper change made
                // elsewhere produces no toast.
                wallpaperPending = true;
                try (InputStream inputStream = getResources().getAssets().open(photoPath)) {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (!wallpaperEnabled) {
            return;
        }
        String photoPath = getPhotoPath(position);
        if (photoPath.equals("")) {
            return;
        }
        // Share the image with photos in the Pictures library.
        Uri fileUri = exportPhotoToPictures(position, wallpaperEnabled);
        File file = new File(fileUri.getPath());
        String filePath = file.getAbsolutePath();
        ContentResolver cr = this.getContentResolver();
        // ACTION_ATTACH_DATA needs a content URI. An existing MediaStore row whose _data matches
        // the copied path is reused by its _id, so repeated sets of the same file don't add
        // duplicate rows.
        Cursor cursor =
                cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                        "_data=? ", new String[]{filePath}, null);
        Uri contentUri = null;
        if ((cursor != null) && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            contentUri =
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
        } else {
            // A row is inserted only when the copy really exists on disk. exportPhotoToPictures
            // returns its URI even when the copy failed.
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (contentUri != null) {
            // ACTION_ATTACH_DATA opens the system "Set as" choice. The "mimeType" extra repeats
            // the type for receivers that read it from the extras.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            Intent selectionIntent = Intent.createChooser(intent,
                    getString(R.string.set_as_chooser_title));
            selectionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(selectionIntent);
            } catch (ActivityNotFoundException e) {
                if (LegacyWallpaperHelper.hasWallpaperFallback()) {
                    LegacyWallpaperHelper.launchWallpaperFallback(this);
                } else {
                    try {
                        if (!photoPath.equals("")) {
                            // Use the legacy method to set the wallpaper.
                            try {
                                wallpaperPending = true;
                                try (InputStream inputStream =
                                        getResources().getAssets().open(photoPath)) {
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                }
                                getActivityTitleForAnalytics();
                            } catch (IOException ioe) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException npe) {
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery126424_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            // Item id -1 never maps to a photo position, so it goes straight to the superclass.
            case RecyclerView.NO_POSITION:
                result = super.onContextItemSelected(item);
                return result;
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Request code 2 must match the case in onRequestPermissionsResult and the
                    // literal 2 used in the direct request below.
                    storagePermissionRequestCode = 2;
                    // The position is kept in a field because the permission result arrives later
                    // in onRequestPermissionsResult, which reads it back.
                    pendingItemId = id;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface,
                                                            int which) {
                                            // Only the positive button requests the permission.
                                            // Dismissing the dialog or pressing the other button
                                            // sets no wallpaper.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery126424.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                            storagePermissionRequestCode);
                                                    break;
                                            }
                                        }
                                    };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    2);
                        }
                    } else {
                        // The permission is already granted, so the wallpaper is set at once
                        // without a round trip.
                        setAsWallpaper(pendingItemId);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent selectionIntent = null;
                    if (shareEnabled) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String photoPath = getPhotoPath(id);
                        if (!photoPath.equals("")) {
                            // The stream is served through the app's FileAssetProvider by asset
                            // path, so the share needs no storage permission and makes no copy.
                            // The type is image/jpeg whatever the file extension.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quasanor.co.provider.FileAssetProvider/" + photoPath));
                            selectionIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        }
                    }
                    // No chooser is shown when the position has no photo name.
                    if (selectionIntent != null) {
                        startActivity(selectionIntent);
                    }
                }
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register our broadcast receiver to listen to wallpaper change successes.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);

        // Resolve the accent color once.
        if (accentColor == -1) {
            accentColor = ThemeResolver.getAccentColor(this);
        }

        // Set the title of the Toolbar.
        setToolbarTitle(R.string.Gallery126424_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calculate the optimal size of the thumbnail display rectangle and thumbnails.
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            // Worked example for a 1000x1920 portrait display: min(333, 640) = 333, 1000 / 333 = 3
            // columns, and the remainder bumps that to 4, so thumbnailSize becomes 1000 / 4 = 250.
            // At 1080x1920 there is no remainder: 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            // The double division detects a leftover fraction of a column. Rounding the count up
            // lets the thumbnails shrink to fill the width exactly rather than leave a gap at the
            // right edge.
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            // The final size is recomputed from the column count, so spanCount * thumbnailSize
            // never exceeds the display width.
            thumbnailSize = display.getWidth() / spanCount;
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this);
            // The spacing decoration is added only for the grid layout, matching the
            // GridLayoutManager chosen above.
            if (layoutType == 1) {
                // Add the item decoration for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }
        AdBannerLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2:
                // A cancelled request can deliver an empty grantResults array, and then nothing is
                // set.
                if ((grantResults.length > 0) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Adapter to display grid thumbnails of the titled collection.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        /**
         * LayoutInflater used to inflate the adapter's View items.
         */
        private final LayoutInflater inflater;

        /**
         * Image loader object
         */
        private BitmapCache imageLoader = null;
        /**
         * Reference to the context that the grid will be invoked from.
         */
        private Context context;
        /**
         * Resource ID of the array of photo file names.
         */
        int arrayResId = R.array.Gallery126424_photo_index_files;
        /**
         * Resources of the context
         */
        Resources resources = getResources();
        /**
         * Array of photo file names to be displayed in the grid.
         */
        String[] photoFiles = resources.getStringArray(arrayResId);

        /**
         * Constructs the adapter object for the thumbnail grid.
         *
         * @param context Context of the grid to be displayed.
         */
        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // Obtain the image loader instance.
            imageLoader = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            if ((thumbnailViewHolder == null) || (thumbnailViewHolder.thumbnail == null)) {
                return;
            }
            // Load the thumbnail image for this position.
            String coverPath = "Gallery126424/gallery_737843_542273_126424/" + photoFiles[position];
            ImageLoadCallback imageLoadCallback = new ImageLoadCallback(
                    thumbnailViewHolder.thumbnail,
                    coverPath);
            // The tag records which path this view is waiting for. On a cache hit the drawable is
            // set at once and the tag is cleared.
            thumbnailViewHolder.thumbnail.setTag(coverPath);
            BitmapDrawable drawable = imageLoader.loadDrawable(coverPath, imageLoadCallback);
            if (drawable != null) {
                thumbnailViewHolder.thumbnail.setImageDrawable(drawable);
                thumbnailViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(v);
        }

        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            /**
             * ImageView used for the thumbnail image.
             */
            ImageView thumbnail = null;
            public ThumbnailViewHolder(View v) {
                super(v);
                v.setOnClickListener(this);
                // The context menu listener is attached only when at least one command would
                // appear in it.
                if (wallpaperEnabled ||
                        shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is a square of the size computed in onCreate, so thumbnails
                    // line up with the grid columns.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                int position = getAdapterPosition();
                try {
                    // The detail activity is looked up by name. If it can't be found, the click
                    // does nothing.
                    Intent intent = new Intent(Gallery126424.this,
                            Class.forName("com.quasanor.co.Gallery126424_Content"));
                    // CLEAR_TOP reuses an existing detail activity in the task instead of stacking
                    // another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ActivityLauncher.start(Gallery126424.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The item id carries the adapter position and the group id selects the
                    // command: 1 for wallpaper, 3 for share. onContextItemSelected depends on
                    // both. If getAdapterPosition() returns RecyclerView.NO_POSITION (-1), the
                    // item id is -1, which onContextItemSelected hands to super.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Broadcast Receiver that is subscribed to wallpaper changes by the application.
     * <p/>
     * This is a private implementation class.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast appears only for a change this activity started, and the flag is reset so
            // it shows once per set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
