/*
 * Shows a scrollable grid of photo thumbnails bundled as app assets. Tapping a thumbnail opens a
 * detail screen, and a long press offers a context menu to set the photo as wallpaper or share it.
 * onCreate sizes the thumbnails from the display and attaches GalleryAdapter, whose view holders
 * build the menu so that the group ID picks the action and the item ID carries the adapter
 * position, both read back in onContextItemSelected. For wallpaper, the position waits in
 * pendingItemId until the storage permission is settled. setAsWallpaper then either streams the
 * asset straight to WallpaperManager or copies it to a public pictures folder, registers it with
 * MediaStore and offers an attach-data chooser. The wallpaperPending flag is shared with
 * WallpaperChangeReceiver, which shows one confirmation toast per requested change.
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
import java.io.OutputStream;

public class Gallery126426 extends AndromoActivity
{
    /**
     * Helper used to decide whether the parent screen is reachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
    /**
     * The {@link android.support.v7.widget.RecyclerView} used to display the image index.
     */
    protected RecyclerView recyclerView;
    /**
     * The {@link android.support.v7.widget.RecyclerView.Adapter} used to show the photo thumbnails.
     */
    GalleryAdapter adapter;
    /**
     * The {@link android.support.v7.widget.RecyclerView.LayoutManager} used to arrange the views.
     */
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * The theme color for this screen.
     */
    int themeColor = -1;
    /**
     * The selected item on which to set the wallpaper after the user grants permission to write to external storage
     * (only when wallpapers can be set from the library).
     */
    private int pendingItemId, selectedIndex = -1;
    /**
     * The request code used when asking for the storage permission.
     */
    int permissionRequestCode;
    /**
     * The boolean value which determines if wallpaper setting from the library is supported for this app.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperDisabled();
    /**
     * The boolean value which determines if sharing is supported for this app.
     */
    private boolean canShare = true;
    /**
     * The boolean value which determines if a wallpaper change has been requested (used to show a "wallpaper set"
     * confirmation message).
     */
    private boolean wallpaperPending = false;
    /**
     * The {@link android.content.BroadcastReceiver} which detects if the wallpaper has been changed successfully and
     * displays a toast message if necessary.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    /**
     * The size of a thumbnail in pixels.
     */
    private int thumbnailSize = 0;
    /**
     * The number of columns in the grid.
     */
    private int columnCount = 0;
    /**
     * The layout type (grid or list).
     */
    private int layoutType = 1;
    /**
     * Copies an asset to the external storage and returns the newly created file URI.
     *
     * @param itemId The asset ID.
     * @param setAsWallpaper Whether the asset will be set as wallpaper.
     *
     * @return The new copied file URI / null if failed.
     */
    private Uri copyAssetToPictures(int itemId, boolean setAsWallpaper)
    {
        // getPhotoAssetPath returns an empty string for a blank array entry, so an empty result
        // means there is no photo to copy at this index and the method returns null.
        String sourceFileAssetString = this.getPhotoAssetPath(itemId);
        if (!sourceFileAssetString.equals(""))
        {
            final Uri copiedFileUri;
            final File copiedFile;
            // The asset path is relative, for example "Gallery126426/.../a.jpg", so the parsed
            // URI's last path segment is just the file name.
            final Uri sourceFileAssetUri = Uri.parse(sourceFileAssetString);
            if (sourceFileAssetUri != null)
            {
                // copy the asset into the public pictures directory
                String filePrefix = sourceFileAssetUri.getLastPathSegment();
                // The extension keeps its leading dot, so a last segment of "a.jpg" gives ".jpg".
                String fileExtension = filePrefix.substring(filePrefix.lastIndexOf("."));
                // Wallpaper copies get the fixed base name "wallpaper" with the photo's extension,
                // so repeated requests produce wallpaper.jpg, wallpaper1.jpg and so on through
                // uniqueFilePath. Copies made for other purposes keep the original segment as
                // their prefix.
                if (setAsWallpaper)
                {
                    if (filePrefix != null && !"".equals(filePrefix))
                    {
                        fileExtension = filePrefix.substring(filePrefix.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    }
                    else
                    {
                        filePrefix = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else
                {
                    if (filePrefix == null || "".equals(filePrefix))
                    {
                        filePrefix = "image";
                        fileExtension = ".jpg";
                    }
                }
                final File storageDir;
                // From API 8 (FROYO) on, the platform's public pictures directory is used. Older
                // devices build a Pictures folder by hand under the external storage root. Both
                // paths end in the same app-named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    // use the new API to get the pictures directory
                    storageDir =
                            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                    File.separator + "Acrylic Nails");
                }
                else
                {
                    storageDir =
                            new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                                    File.separator + "Acrylic Nails");
                }
                // The result of mkdirs is not checked. If the folder cannot be created, opening
                // the output stream in copyAsset throws an IOException, which is handled below.
                if (!storageDir.exists())
                {
                    storageDir.mkdirs();
                }
                final String copiedFilePath = storageDir.getAbsolutePath();
                final String copiedFileString;
                if (copiedFilePath != null)
                {
                    copiedFileString = uniqueFilePath(copiedFilePath, filePrefix, fileExtension);
                }
                else
                {
                    copiedFileString = null;
                }
                if (copiedFileString != null)
                {
                    copiedFileUri = Uri.parse(copiedFileString);
                    if (copiedFileUri != null)
                    {
                        copiedFile = new File(copiedFileUri.getPath());
                    }
                    else
                    {
                        copiedFile = null;
                    }
                }
                else
                {
                    copiedFileUri = null;
                    copiedFile = null;
                }
                if (copiedFile != null)
                {
                    try
                    {
                        // openFd throws an IOException when the asset cannot be opened as a file
                        // descriptor, for example when it is stored compressed in the package.
                        // That failure lands in the catch block below, just like a failed write.
                        copyAsset(getResources().getAssets().openFd(sourceFileAssetString), copiedFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so the MediaStore query in setAsWallpaper may not find a
                        // row yet. That case is covered there by an explicit insert.
                        this.sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedFileUri));
                        return copiedFileUri;
                    }
                    catch (IOException ioException)
                    {
                        ioException.printStackTrace();
                        // The partial copy is deleted, but the URI is still returned, so callers
                        // have to check the file itself, as setAsWallpaper does before inserting.
                        copiedFile.delete();
                        return copiedFileUri;
                    }
                }
                else
                {
                    // Reached when no target file could be built, so the caller gets whatever URI
                    // was derived, possibly null, and no copy exists.
                    return copiedFileUri;
                }
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Given the index position inside its specific array, returns the specific photo asset path.
     */
    private String getPhotoAssetPath(int photoIndex)
    {
        // The array is read on every call. photoIndex must be a valid index or the array access
        // throws. The adapter draws thumbnails from a different array, photo_index_files, using
        // the same positions, so the two arrays must list the photos in the same order.
        String[] photoAssetPathArray = getResources().getStringArray(R.array.Gallery126426_photo_files);
        if (!"".equals(photoAssetPathArray[photoIndex]))
        {
            // For an entry "a.jpg" this yields "Gallery126426/gallery_737843_542273_126426/a.jpg",
            // the same prefix the adapter uses for thumbnails.
            return "Gallery126426/gallery_737843_542273_126426" + "/" + photoAssetPathArray[photoIndex];
        }
        else
        {
            return "";
        }
    }
    /**
     * Incrementally appends to the filename in the given folder until the file name is unique.
     *
     * @param dir The directory inside which the file should be.
     * @param baseFileName The base file name.
     * @param fileExtension The file extension.
     */
    private static String uniqueFilePath(String dir, String baseFileName, String fileExtension)
    {
        // The counter is only appended from the second attempt on, so the first candidate is the
        // bare base name.
        int count = 0;
        String targetFileName;
        File file =
                new File(dir,
                        targetFileName = baseFileName + fileExtension);
        // The assignment inside each File constructor keeps targetFileName in step with the file
        // being tested. When the loop ends, it names the first free slot. For example, if
        // wallpaper.jpg and wallpaper1.jpg exist, the loop tries wallpaper.jpg, then
        // wallpaper1.jpg, and stops at wallpaper2.jpg.
        while (file.exists())
        {
            file = new File(dir, targetFileName = baseFileName +
                    ++count + fileExtension);
        }
        return "file://" + dir + File.separator + targetFileName;
    }
    /**
     * Copies the contents of the asset to a file.
     */
    private static void copyAsset(
            final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException
    {
        InputStream assetInputStream = null;
        // The 8 KiB chunk is reused for every read. Each write copies only bytesRead bytes, so a
        // short final read does not write stale data from the previous chunk.
        final byte[] chunk = new byte[8 * 1024];
        OutputStream fileOutputStream = null;
        try
        {
            assetInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            for (;;)
            {
                // read returns -1 only at the end of the asset stream, which ends the copy.
                final int bytesRead = assetInputStream.read(chunk);
                if (bytesRead == -1)
                {
                    break;
                }
                fileOutputStream.write(chunk, 0, bytesRead);
            }
        }
        catch (final IOException ioException)
        {
            ioException.printStackTrace();
            // The exception is rethrown so the caller can delete the partial file.
            throw ioException;
        }
        finally
        {
            // Closing the buffered output flushes its remaining bytes. A failure here also means
            // the file may be incomplete, so it is rethrown as well.
            try
            {
                if (assetInputStream != null)
                {
                    assetInputStream.close();
                }
                if (fileOutputStream != null)
                {
                    fileOutputStream.close();
                }
            }
            catch (final IOException ioException)
            {
                ioException.printStackTrace();
                throw ioException;
            }
        }
    }
    /**
     * Opens the image pointed to by the asset path and prompts the user to set it as wallpaper.
     */
    private void setAsWallpaper(int photoIndex)
    {
        final String photoAssetPathString;
        // Returns at once when wallpaper setting is disabled on this device, before any file or
        // MediaStore work happens.
        if (!canSetWallpaper)
        {
            return;
        }
        // Below API 9 (GINGERBREAD), and with no chooser support, the asset is streamed straight
        // into WallpaperManager. No copy is made and external storage is not touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                && !LegacyWallpaperHelper.isChooserSupported())
        {
            // set the wallpaper directly on older versions
            photoAssetPathString = getPhotoAssetPath(photoIndex);
            if (!photoAssetPathString.equals(""))
            {
                try
                {
                    // The flag is set before setStream because the wallpaper-changed broadcast
                    // triggered by setStream is what shows the success toast. It is cleared again
                    // on failure so that a later, unrelated change does not show that toast.
                    wallpaperPending = true;
                    try (InputStream wallpaperInputStream =
                            getResources().getAssets().open(photoAssetPathString))
                    {
                        WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                    }
                    getActivityTitleForAnalytics();
                }
                catch (IOException ioException)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                            .show();
                }
            }
            return;
        }
        if (!canSetWallpaper)
        {
            return;
        }
        photoAssetPathString = getPhotoAssetPath(photoIndex);
        if (!photoAssetPathString.equals(""))
        {
            // canSetWallpaper is true at this point, so the copy is named with the "wallpaper"
            // prefix in the app's pictures folder.
            final Uri imageUri = copyAssetToPictures(photoIndex, canSetWallpaper);
            final File imageFile = new File(imageUri.getPath());
            // look up the file in the MediaStore
            final String imageFilePath = imageFile.getAbsolutePath();
            // Looks for an existing MediaStore row whose DATA column equals the copied file's
            // absolute path, asking only for its _ID.
            Cursor cursor =
                    getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]
                                    { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]
                                    { imageFilePath }, null);
            final Uri resolverUri;
            if (cursor != null && cursor.moveToFirst())
            {
                // A match gives a content URI with the row ID appended. For example, ID 42 becomes
                // EXTERNAL_CONTENT_URI/42, which other apps can open through the content resolver.
                final int mediaStoreId =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                resolverUri =
                        Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(mediaStoreId));
            }
            else
            {
                // When the media scanner has not indexed the copy yet, a row holding only the path
                // is inserted. This happens only if the file exists, because copyAssetToPictures
                // still returns a URI after deleting a failed copy.
                if (imageFile.exists())
                {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, imageFilePath);
                    resolverUri =
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                else
                {
                    resolverUri = null;
                }
            }
            // The cursor is closed after both branches, since the found row's ID has already been
            // read.
            if (cursor != null)
            {
                cursor.close();
            }
            if (resolverUri != null)
            {
                // ACTION_ATTACH_DATA with an image type lets any app that accepts an image for a
                // purpose, such as wallpaper or a contact photo, receive it. The "mimeType" extra
                // repeats the type for receivers that read it from the extras.
                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(resolverUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                final Intent chooserIntent =
                        Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // launch the chooser in a new task
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();
                try
                {
                    // If no activity can handle the chooser, a legacy wallpaper fallback is
                    // launched when one exists. Otherwise the asset is streamed directly, as on
                    // older versions.
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException activityNotFoundException)
                {
                    if (LegacyWallpaperHelper.hasWallpaperFallback())
                    {
                        LegacyWallpaperHelper.launchWallpaperFallback(Gallery126426.this);
                    }
                    else
                    {
                        try
                        {
                            if (!photoAssetPathString.equals(""))
                            {
                                try
                                {
                                    // This is the same direct path as on old platform versions.
                                    // The pending flag is set first and cleared on failure so that
                                    // the receiver's toast matches the outcome.
                                    wallpaperPending = true;
                                    try (InputStream wallpaperInputStream =
                                            getResources().getAssets().open(photoAssetPathString))
                                    {
                                        WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
                                    }
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException ioException)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        }
                        catch (NullPointerException nullPointerExcept)
                        {
                        }
                    }
                }
            }
        }
    }
    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Returns the localized screen title that the base activity uses as the analytics name.
        return this.getString(R.string.Gallery126426_activity_title);
    }
    @Override
    protected String getActivityTypeForAnalytics()
    {
        // A fixed label reported as this screen's type.
        return "Photo Index";
    }
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
    @Override
    public String[] getParentClassNamesArray()
    {
        // Supplies the class names of candidate parent screens from a resource array.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }
    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static checker, passing the "material" style name along with
        // this activity.
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        // The item ID is the adapter position stored by onCreateContextMenu. The group ID selects
        // the action: 1 is wallpaper, 3 is share, 2 is consumed without action, and anything else
        // is passed to the superclass.
        final boolean shouldHandleSelectedItem;
        final int selectedItemId = item.getItemId();
        // NO_POSITION (-1) is what getAdapterPosition reports for a holder that is not bound. Such
        // an item carries no usable photo index, so the superclass handles it.
        if (selectedItemId == RecyclerView.NO_POSITION)
        {
            shouldHandleSelectedItem = super.onContextItemSelected(item);
        }
        else
        {
            switch (item.getGroupId())
            {
                case 1:
                {
                    shouldHandleSelectedItem = true;
                    if (!canSetWallpaper)
                    {
                        break;
                    }
                    // Request code 2 is matched in onRequestPermissionsResult. pendingItemId keeps
                    // the position across the asynchronous permission flow, because the activity
                    // only learns the result later through that callback.
                    permissionRequestCode = 2;
                    pendingItemId = selectedItemId;
                    // If the permission is already granted, the wallpaper is set immediately.
                    // Otherwise the request goes through the system dialog, with an explanation
                    // shown first when Android advises it.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED)
                    {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // Show an explanation to the user before asking for permission
                            final String dialogMessageString =
                                    getString(R.string.file_save_permission_request);
                            // Only the positive button triggers the permission request. Cancel
                            // simply dismisses the dialog, leaving pendingItemId set but not acted
                            // on.
                            final DialogInterface.OnClickListener dialogListener =
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public final void onClick(
                                                DialogInterface dialogInterface, int buttonId)
                                        {
                                            switch (buttonId)
                                            {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    // Request the permission
                                                    ActivityCompat.requestPermissions(Gallery126426.this,
                                                            new String[]
                                                                    { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                            permissionRequestCode);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    };
                            new AlertDialog.Builder(this)
                                    .setMessage(dialogMessageString).setPositiveButton(android.R.string.ok, dialogListener)
                                    .setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                        }
                        else
                        {
                            // No explanation is necessary, request the permission
                            ActivityCompat.requestPermissions(this,
                                    new String[]
                                            { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                            // The callback method gets the result of the request
                        }
                    }
                    else
                    {
                        setAsWallpaper(pendingItemId);
                    }
                    break;
                }
                case 2:
                {
                    // Group 2 is never added by onCreateContextMenu, but it is still reported as
                    // handled so it does not reach the superclass.
                    shouldHandleSelectedItem = true;
                    break;
                }
                case 3:
                {
                    shouldHandleSelectedItem = true;
                    if (canShare)
                    {
                        Intent shareIntent = null;
                        if (canShare)
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            final String photoAssetPathString = getPhotoAssetPath(selectedItemId);
                            if (!photoAssetPathString.equals(""))
                            {
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://"
                                                + "com.quasanor.co.provider.FileAssetProvider"
                                                + "/" + photoAssetPathString));
                                // Wrapping the intent in a chooser lets the user pick the target
                                // app every time, rather than going to a remembered default.
                                shareIntent =
                                        Intent.createChooser(shareIntent,
                                                getString(R.string.share_using));
                            }
                            else
                            {
                                // A blank photo entry leaves nothing to share, so no activity is
                                // started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                }
                default:
                {
                    shouldHandleSelectedItem = super.onContextItemSelected(item);
                }
            }
        }
        return shouldHandleSelectedItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The receiver stays registered for the whole life of the activity and is paired with the
        // unregister call in onDestroy. It only reacts while wallpaperPending is set.
        final IntentFilter wallpaperChangedFilter =
                new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);
        // -1 marks the color as not yet chosen, so the accent color is resolved from the theme
        // once.
        if (themeColor == -1)
        {
            themeColor = ThemeResolver.getAccentColor(this);
        }

        setToolbarTitle(R.string.Gallery126426_activity_title);
        // Get a reference to the {@link android.support.v7.widget.RecyclerView} used to show the photo thumbnails.
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // The thumbnail size is a third of the shorter display side, rounded up to whole
            // columns. For 1080×1920 this gives min(360, 640) = 360, 1080 / 360 = 3 columns, and a
            // size of 360. For 1920×1080 it gives 360, then 1920 / 360 = 5, rounded up to 6
            // because 5 < 5.33, and a final size of 1920 / 6 = 320.
            final Display display =
                    ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize =
                    Math.min(display.getWidth() / 3,
                            display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // The integer division truncates, so this comparison detects a remainder and adds a
            // column. The final width / columnCount then never exceeds the display width across a
            // row.
            if (columnCount < (double) display.getWidth() / thumbnailSize)
            {
                ++columnCount;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // use this setting to improve RecyclerView performance if changes in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);
            // layoutType is 1, so a grid with columnCount columns is used. A value of 0 or any
            // other value falls back to a single-column list.
            switch (layoutType)
            {
                case 0:
                {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1:
                {
                    layoutManager =
                            new GridLayoutManager(this, columnCount);
                    break;
                }
                default:
                {
                    // default to the LinearLayoutManager
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter must be created after thumbnailSize is final, because each view holder
            // reads it when it is constructed.
            adapter = new GalleryAdapter(this);
            // The spacing decoration is added only for the grid layout.
            if (layoutType == 1)
            {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad banner is loaded whether or not the recycler view was found.
        AdBannerLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This removes the receiver registered in onCreate. Without it the activity would leak the
        // receiver, and unregistering a receiver that was never registered would throw.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults)
    {
        // Request code 2 is the wallpaper request from onContextItemSelected. Other codes go to
        // the superclass.
        switch (requestCode)
        {
            case 2:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Permission was granted
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }


    @Override
    protected void setContentView()
    {
        // The layout should hold the R.id.recycler view looked up in onCreate. If it is missing,
        // onCreate skips the grid setup but still loads the ad.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * The class used as an {@link android.support.v7.widget.RecyclerView.Adapter} to create views for each item and bind the views to the data.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter
    {
        /**
         * The {@link android.content.Context} object.
         */
        private Context context;
        /**
         * The {@link android.view.LayoutInflater} object used to inflate views.
         */
        private final LayoutInflater inflater;
        /**
         * The {@link com.quasanor.co.BitmapCache} used to load the thumbnails.
         */
        private BitmapCache imageLoader = null;
        /**
         * The int array ID of the photo index array.
         */
        int photoIndexArrayId = R.array.Gallery126426_photo_index_files;
        /**
         * The Resources object used to access the photo index array.
         */
        Resources resources = Gallery126426.this.getResources();
        /**
         * Java runs the field initializers before this body, so resources and photoIndexFiles are
         * already filled even though photoIndexFiles is declared below. The image loader is a
         * shared instance obtained from the context.
         */
        public GalleryAdapter(Context context)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.imageLoader = BitmapCache.getInstance(this.context);
        }
        /**
         * The resource holding the photo file names in the asset location.
         */
        String[] photoIndexFiles = resources.getStringArray(photoIndexArrayId);
        /* (non-Javadoc)
         * @see android.support.v7.widget.RecyclerView.Adapter#getItemCount()
         */
        @Override
        public final int getItemCount()
        {
            // The item count comes from the index array read once at construction, so changes to
            // the resources are not seen until a new adapter is created.
            return this.photoIndexFiles.length;
        }
        /* (non-Javadoc)
         * @see android.support.v7.widget.RecyclerView.Adapter#onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder, int)
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The cast holds because onCreateViewHolder only ever creates ThumbnailViewHolder
            // instances.
            final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            // Ensure the View is initialised and is consistent
            if (viewHolder != null && viewHolder.thumbnail != null)
            {
                // get the photo corresponding to this position
                final String photoAssetPath =
                        "Gallery126426/gallery_737843_542273_126426" + "/" + photoIndexFiles[position];
                // bind the asset to the view
                final ImageLoadCallback imgCallback =
                        new ImageLoadCallback(viewHolder.thumbnail, photoAssetPath);
                // The view is tagged with the path before loading. When the cache returns a
                // drawable immediately, it is shown and the tag is cleared. Otherwise the tag
                // stays set while the callback, which holds both the view and the path, handles
                // the result.
                viewHolder.thumbnail.setTag(photoAssetPath);
                BitmapDrawable drawable = imageLoader.loadDrawable(photoAssetPath, imgCallback);
                if (drawable != null)
                {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }
        /* (non-Javadoc)
         * @see android.support.v7.widget.RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            // Create a new view.
            View view =
                    LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            // The view is inflated with the parent so its layout params resolve, but not attached
            // to it, because RecyclerView attaches item views itself.
            return new ThumbnailViewHolder(view);
        }
        /**
         * The class used to hold the thumbnail view of a photo.
         */
        public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener
        {
            /**
             * The {@link android.widget.ImageView} used to display the thumbnail.
             */
            ImageView thumbnail = null;
            public ThumbnailViewHolder(View itemView)
            {
                super(itemView);
                itemView.setOnClickListener(this);
                // Taps are always handled, but the long-press menu is registered only when at
                // least one of its two actions is enabled, so no empty menu can appear.
                if (canSetWallpaper || canShare)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null)
                {
                    // Each thumbnail is made a square of the size computed in onCreate, so the
                    // grid columns fill the display width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
            /* (non-Javadoc)
             * @see android.view.View.OnClickListener#onClick(android.view.View)
             */
            @Override
            public final void onClick(View view)
            {
                // store the selected position and change the activity
                final int selectedItemPosition = this.getAdapterPosition();
                try
                {
                    // The detail screen is loaded by class name. If the class cannot be found, the
                    // tap does nothing. CLEAR_TOP returns to an existing instance on the back
                    // stack instead of stacking a new one, and "index_position" tells it which
                    // photo to show.
                    final Class<?> detailActivityClass = Class.forName("com.quasanor.co.Gallery126426_Content");
                    Intent intent = new Intent(Gallery126426.this, detailActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", selectedItemPosition);
                    ActivityLauncher.start(Gallery126426.this, intent);
                }
                catch (final ClassNotFoundException classNotFoundException)
                {
                }
            }
            /* (non-Javadoc)
             * @see android.view.View.OnCreateContextMenuListener#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
             */
            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo)
            {
                // The adapter position becomes the menu item ID, and the group IDs 1 and 3 are the
                // codes that onContextItemSelected switches on. Only enabled actions are added.
                final int selectedItemPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery126426.this.canSetWallpaper)
                {
                    contextMenu.add(1, selectedItemPosition, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (Gallery126426.this.canShare)
                {
                    contextMenu.add(3, selectedItemPosition, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }
    /**
     * The class used to detect changes in the wallpaper and show a toast if necessary.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Wallpaper changes made elsewhere are ignored. Clearing the flag limits the toast to
            // once per request made from this screen.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
