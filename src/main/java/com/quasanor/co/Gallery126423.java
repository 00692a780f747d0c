/*
 * Shows the bundled gallery images as a scrolling grid of thumbnails, opens a detail screen on
 * tap, and offers "set as wallpaper" and "share" from a long-press context menu. onCreate sizes
 * the thumbnails and columns from the display before it builds the adapter, whose view holders
 * read those sizes. The context menu stores the adapter position as the menu item id, which
 * onContextItemSelected reads back. For a wallpaper, pendingItemId carries that position across
 * the asynchronous storage permission request to setAsWallpaper. The wallpaperPending flag links
 * the direct WallpaperManager calls to the broadcast receiver registered in onCreate and released
 * in onDestroy, which shows the success toast.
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

/**
 * Activity for one photo index screen; all asset paths it builds sit under one fixed asset folder,
 * and it relies on the base activity for toolbar, menus and analytics hooks.
 */
public class Gallery126423
extends AndromoActivity {
    /**
     * Static, so one checker is shared by every instance of this screen; only isParentReachable
     * uses it.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before any storage permission request; the rationale dialog reads it, and
     * onRequestPermissionsResult acts only on code 2.
     */
    int permissionRequestCode;
    /**
     * Adapter position of the photo chosen for wallpaper, kept in a field because the permission
     * result arrives later in a separate callback.
     */
    private int pendingItemId;
    int accentColor = -1;
    private int selectedIndex = -1;
    /**
     * Fixed when the activity is constructed; it gates the context menu entry, the menu handler
     * and setAsWallpaper itself.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast, so the success toast is shown for changes this screen made and not for the
     * chooser path.
     */
    private boolean wallpaperPending = false;
    /**
     * Final so the same receiver object registered in onCreate is the one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both stay 0 until onCreate computes them; view holders read thumbnailSize, so the adapter
     * must not be created before that calculation.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout and its spacing decoration; 0 or any other value gives a vertical
     * list.
     */
    private int layoutType = 1;

    /*
     * Copies the asset at the given index into the public pictures folder and returns its file URI.
     */
    private Uri copyAssetToGallery(int index, boolean forWallpaper) {
        File file = null;
        // A blank entry in the photo array yields an empty path, in which case nothing is copied
        // and null is returned.
        String assetPath = this.getAssetPath(index);
        if (!assetPath.equals("")) {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                // The last path segment is the asset's file name, and the extension is taken from
                // its last dot, e.g. "rose.jpg" gives ".jpg".
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For wallpaper the base name becomes "wallpaper" and the original extension is
                // kept, so repeated uses produce wallpaper.jpg, wallpaper1.jpg and so on.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File directory;
                // From API 8 the platform's public pictures directory is used; older versions
                // build the same Pictures path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Acrylic Nails");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Acrylic Nails");
                }
                // The mkdirs result is not checked; if the folder cannot be made, the copy below
                // fails with an IOException and is handled there.
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = Gallery126423.buildUniqueFileUri(path, fileName, extension);
                }
                Uri fileUri;
                if (path != null) {
                    fileUri = Uri.parse(path);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                if (file != null) {
                    try {
                        // On any IOException the partly written file is deleted, yet the URI is
                        // still returned, so callers check that the file exists before using it.
                        Gallery126423.copyAssetToFile(this.getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so gallery apps and the
                        // MediaStore path lookup in setAsWallpaper can find it.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    }
                    catch (IOException iOException) {
                        iOException.printStackTrace();
                        file.delete();
                    }
                    return fileUri;
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Reads the full-size file array on every call; index must be a valid position in that array
     * or the lookup throws, and a blank entry gives "".
     */
    private String getAssetPath(int index) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery126423_photo_files);
        String assetPath = "";
        if (!"".equals(photoFiles[index])) {
            assetPath = "Gallery126423/gallery_737843_542273_126423/" + photoFiles[index];
        }
        return assetPath;
    }

    /*
     * Appends a counter to the file name until no file of that name exists in the directory.
     */
    private static String buildUniqueFileUri(String directory, String baseName, String extension) {
        int counter = 0;
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        while (file.exists()) {
            ++counter;
            fileName = baseName + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset descriptor's bytes into the file in 8 KB chunks; exceptions are logged and
     * rethrown so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            // read returns -1 at end of stream; only the count actually read is written, because
            // the last chunk is usually shorter than the buffer.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            throw iOException;
        }
        finally {
            // Input is closed before output; closing the buffered output also flushes any bytes
            // still held in its buffer to the file.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
            catch (IOException iOException) {
                iOException.printStackTrace();
                throw iOException;
            }
        }
    }

    /**
     * Sets the photo at the given position as wallpaper, either directly from the asset stream or
     * by copying it to shared storage and handing it to another app.
     */
    private void setAsWallpaper(int index) {
        Uri contentUri = null;
        if (this.wallpaperEnabled) {
            // Before Gingerbread, and when the helper reports no chooser support, the asset stream
            // is written straight to the wallpaper without copying.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.isChooserSupported()) {
                String assetPath = this.getAssetPath(index);
                if (!assetPath.equals("")) {
                    try {
                        // The flag is raised before setStream, because that call is what triggers
                        // the wallpaper-changed broadcast the receiver waits for.
                        this.wallpaperPending = true;
                        try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        this.getActivityTitleForAnalytics();
                    }
                    catch (IOException iOException) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                // Otherwise the image is copied to the public pictures folder so another app can
                // read it through a MediaStore content URI.
                String assetPath = this.getAssetPath(index);
                if (!assetPath.equals("")) {
                    Uri fileUri = this.copyAssetToGallery(index, this.wallpaperEnabled);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks up an existing MediaStore row whose _data column equals the copied
                    // file's absolute path.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", absolutePath);
                        contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (contentUri != null) {
                        // ACTION_ATTACH_DATA with an image type lets the user pick the app that
                        // will use the picture, such as a wallpaper or contact photo setter.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.getActivityTitleForAnalytics();
                        try {
                            this.startActivity(chooser);
                        }
                        catch (ActivityNotFoundException activityNotFoundException) {
                            if (LegacyWallpaperHelper.hasWallpaperFallback()) {
                                LegacyWallpaperHelper.launchWallpaperFallback(this);
                            } else {
                                try {
                                    if (!assetPath.equals("")) {
                                        try {
                                            this.wallpaperPending = true;
                                            try (InputStream stream = this.getResources().getAssets().open(assetPath)) {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            }
                                            this.getActivityTitleForAnalytics();
                                        }
                                        catch (IOException iOException) {
                                            this.wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException nullPointerException) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Title reported to analytics; setAsWallpaper also calls it on success but discards the
     * result.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery126423_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names that count as this screen's parents, read from a string array resource.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker, passing this activity and the "material"
        // argument.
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

    /**
     * The menu item id holds the adapter position and the group id the action: 1 for wallpaper, 3
     * for share, as added in onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        // NO_POSITION appears when the holder was not bound to a position, and such items are left
        // to the base class.
        if (itemId != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                        // Request code 2 must match the case handled in
                        // onRequestPermissionsResult, which then reads pendingItemId.
                        this.permissionRequestCode = 2;
                        this.pendingItemId = itemId;
                        // A result other than PERMISSION_GRANTED means storage access is asked
                        // for first. The wallpaper is then set only from the permission result.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale is due, a dialog explains the
                            // request, and its positive button makes the request; otherwise the
                            // request goes out at once.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){

                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int which) {
                                        // The same listener serves both dialog buttons. Only
                                        // BUTTON_POSITIVE goes on to request the permission.
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery126423.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery126423.this.permissionRequestCode);
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                break;
                            }
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            break;
                        }
                        // Permission is already granted, so the wallpaper is set without waiting
                        // for a callback.
                        this.setAsWallpaper(this.pendingItemId);
                    }
                    break;
                }
                // Group 2 is never added to the menu, so this case does nothing.
                case 2: {
                    break;
                }
                case 3: {
                    if (this.shareEnabled) {
                        Intent chooser;
                        if (this.shareEnabled) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String assetPath = this.getAssetPath(itemId);
                            if (!assetPath.equals("")) {
                                // The share points at the app's file provider authority followed
                                // by the asset path, so the receiving app reads the asset without
                                // a copy; the type is always sent as JPEG.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.quasanor.co.provider.FileAssetProvider/" + assetPath));
                                chooser = Intent.createChooser(intent, this.getString(R.string.share_using));
                            } else {
                                chooser = null;
                            }
                        } else {
                            chooser = null;
                        }
                        if (chooser != null) {
                            this.startActivity(chooser);
                        }
                    }
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(item);
                    break;
                }
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registering here and unregistering in onDestroy keeps the receiver active for the whole
        // life of the activity.
        super.onCreate(bundle);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, filter);
        // -1 marks an unset accent colour, which is resolved once from the theme.
        if (this.accentColor == -1) {
            this.accentColor = ThemeResolver.getAccentColor(this);
        }
        this.setToolbarTitle(R.string.Gallery126423_activity_title);
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Target size is a third of the smaller screen side; columns are width divided by it,
            // rounded up, and the size is then reset so the columns fill the width. E.g. 1920x1080
            // gives min(640, 360) = 360, 1920/360 = 5 but 5.33 > 5 so 6 columns, and size 1920/6 =
            // 320.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;
            // Item size does not depend on adapter content, so the RecyclerView can skip
            // re-measuring itself when items change.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.photoAdapter = new PhotoAdapter(this);
            if (this.layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            this.recyclerView.setAdapter(this.photoAdapter);
        }
        // The ad banner is loaded into its container whether or not the recycler was found.
        AdBannerLoader.loadAd(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; leaving the receiver registered would leak this
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The default branch hands any other request code to the base class and returns; only code
        // 2 falls out of the switch to the check below.
        switch (requestCode) {
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
            case 2: 
        }
        // grantResults can be empty when the request is interrupted; in that case, or on denial,
        // nothing happens and no message is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.setAsWallpaper(this.pendingItemId);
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
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds thumbnails from the index file array; the same positions are used by getAssetPath on
     * the full-size array, so both arrays must list the photos in the same order.
     */
    public final class PhotoAdapter
    extends RecyclerView.Adapter {
        private BitmapCache imageLoader = null;
        int fileArrayId = R.array.Gallery126423_photo_index_files;
        Resources resources = Gallery126423.this.getResources();
        /**
         * Field initialisers run before the constructor body, so the file names are read once when
         * the adapter is created.
         */
        String[] fileNames = this.resources.getStringArray(this.fileArrayId);
        private Context context;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // getInstance gives a cache shared through the context rather than one per adapter.
            this.imageLoader = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // The tag records the path for the callback, which receives the same view and
                // path, while a load is outstanding; a drawable returned at once from the cache is
                // shown and the tag cleared.
                String assetPath = "Gallery126423/gallery_737843_542273_126423/" + this.fileNames[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(viewHolder.thumbnail, assetPath);
                viewHolder.thumbnail.setTag(assetPath);
                BitmapDrawable drawable = this.imageLoader.loadDrawable(assetPath, imageLoadCallback);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view);
        }

        public final class PhotoViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // The context menu listener is set only when at least one of the two actions is
                // enabled, so long-press does nothing otherwise.
                if (Gallery126423.this.wallpaperEnabled || Gallery126423.this.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Each thumbnail is made square at the size worked out in onCreate, which the
                    // column count was chosen to fit.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery126423.this.thumbnailSize, Gallery126423.this.thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                int adapterPosition = this.getAdapterPosition();
                try {
                    Intent intent = new Intent(Gallery126423.this, Class.forName("com.quasanor.co.Gallery126423_Content"));
                    // The content activity is looked up by name; if the class is missing the tap
                    // does nothing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The position is passed as "index_position"; getAdapterPosition can return
                    // NO_POSITION, which is passed on unchanged.
                    intent.putExtra("index_position", adapterPosition);
                    ActivityLauncher.start(Gallery126423.this, intent);
                }
                catch (ClassNotFoundException classNotFoundException) {
                    // ignored
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id, and the group ids 1 and 3 select the
                // branches in onContextItemSelected.
                int adapterPosition = this.getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery126423.this.wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery126423.this.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Listens for wallpaper-changed broadcasts and confirms only changes this screen started
     * through setStream.
     */
    private final class WallpaperChangeReceiver
    extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is cleared after the toast so later wallpaper changes made elsewhere show
            // nothing.
            if (Gallery126423.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery126423.this.wallpaperPending = false;
            }
        }
    }

}
