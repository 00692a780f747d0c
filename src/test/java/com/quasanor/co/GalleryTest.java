/*
 * Runs the same user-level checks under Robolectric once per gallery. They cover opening the grid,
 * Up navigation, tapping into a photo and the long-press menu. They also cover copying a photo for
 * "Set as" with and without the storage permission, setting the wallpaper directly when nothing
 * takes the copy, and sharing through FileAssetProvider. Each run gets the gallery class, its
 * detail class and its title id, and derives the asset folder from the gallery's name. Images load
 * asynchronously, so checks on drawables poll while draining the main looper.
 */
package com.quasanor.co;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives each of the four gallery screens the way a user does: open, tap, long-press, choose.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Each row is one run: the gallery screen, its detail screen and its title string id. The run
     * is named after the gallery class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {Gallery126423.class, Gallery126423_Content.class, R.string.Gallery126423_activity_title},
                {Gallery126424.class, Gallery126424_Content.class, R.string.Gallery126424_activity_title},
                {Gallery126425.class, Gallery126425_Content.class, R.string.Gallery126425_activity_title},
                {Gallery126426.class, Gallery126426_Content.class, R.string.Gallery126426_activity_title}});
    }

    private final Class<? extends AndromoActivity> gallery;
    private final Class<? extends AndromoActivity> content;
    private final String title;
    private final String folder;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(Class<? extends AndromoActivity> gallery, Class<? extends AndromoActivity> content, int titleId) {
        this.gallery = gallery;
        this.content = content;
        this.title = app.getString(titleId);
        // "Gallery126423" minus "Gallery" gives "126423", so folder becomes
        // "Gallery126423/gallery_737843_542273_126423/", the same folder Gallery126423_Content
        // passes.
        String id = gallery.getSimpleName().substring("Gallery".length());
        this.folder = "Gallery" + id + "/gallery_737843_542273_" + id + "/";
    }

    @Before
    public void serveLegacyMediaStore() {
        // Registers LegacyMediaStore under the media store authority before every test, so media
        // store URIs reach a provider.
        Robolectric.buildContentProvider(LegacyMediaStore.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void opensWithTitleAndThumbnails() throws Exception {
        AndromoActivity activity = open();
        assertEquals(title, activity.getSupportActionBar().getTitle());
        // Each gallery is expected to hold three photos, with thumbnail names numbered from 1
        // while positions start at 0.
        assertEquals(3, recycler(activity).getAdapter().getItemCount());
        for (int position = 0; position < 3; position++) {
            assertShows(thumbnail(activity, position), "nail_" + (position + 1) + "_thumb.png");
        }
    }

    @Test
    public void upReturnsToTheLauncher() {
        AndromoActivity activity = open();
        // Up must show on the grid itself. Pressing it must start MainActivity and finish the
        // grid.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGallery() throws Exception {
        AndromoActivity activity = open();
        // Position 2 is the third photo, so the detail screen must receive index 2 and show
        // nail_3.png.
        holder(activity, 2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(content.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));

        // Builds the detail screen from the exact intent the grid started, so it reads the same
        // extra.
        AndromoActivity detail = Robolectric.buildActivity(content, intent).setup().get();
        assertEquals(title, detail.getSupportActionBar().getTitle());
        ImageView photo = (ImageView) detail.findViewById(R.id.photo);
        assertShows(photo, "nail_3.png");

        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // From a photo, Up leads to its own gallery rather than to the launcher.
        assertEquals(gallery.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOffersWallpaperAndShareUnlessWallpapersAreDisabled() {
        ContextMenuBuilder menu = contextMenu(open(), 1);
        assertEquals(app.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        // Both items are expected to differ by group: 1 for wallpaper and 3 for share.
        assertEquals(2, menu.size());
        assertItem(menu.getItem(0), 1, R.string.photo_context_menu_wallpaper);
        assertItem(menu.getItem(1), 3, R.string.photo_context_menu_share);

        // With this manufacturer the wallpaper item must vanish, leaving only share.
        ShadowBuild.setManufacturer("Amazon");
        menu = contextMenu(open(), 1);
        assertEquals(1, menu.size());
        assertItem(menu.getItem(0), 3, R.string.photo_context_menu_share);
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AndromoActivity activity = open();
        choose(activity, 1, 1);
        assertSetAsOffered(activity, "wallpaper.png", "nail_2.png");
        // A second copy must not overwrite the first; it is expected as wallpaper1.png.
        choose(activity, 2, 1);
        assertSetAsOffered(activity, "wallpaper1.png", "nail_3.png");
    }

    @Test
    public void wallpaperWithoutPermissionWaitsForTheGrant() throws Exception {
        AndromoActivity activity = open();
        choose(activity, 1, 1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // The permission request appears here as a started activity. Taking it also keeps it out
        // of the later null check.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // A denial and an empty result must each leave nothing started and no pictures folder.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(picturesFolder().exists());

        // A grant for request code 2 resumes the pending copy of the second photo.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertSetAsOffered(activity, "wallpaper.png", "nail_2.png");
    }

    @Test
    public void rationaleDialogAsksForThePermissionOnlyFromItsPositiveButton() {
        // Makes a rationale due, so choosing wallpaper must first show the explanatory dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AndromoActivity activity = open();
        choose(activity, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted to the main looper before checking that no request was
        // made.
        idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The second attempt shows the dialog again, and its positive button must request the
        // permission.
        choose(activity, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetFromTheAssetAndConfirmedOnce() throws Exception {
        // With activity checking on, starting an intent that no app resolves throws, so the copied
        // photo has no "Set as" target.
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(STORAGE);
        AndromoActivity activity = open();
        // A wallpaper change before any choice must not produce a confirmation toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        choose(activity, 1, 1);
        // The system wallpaper must now hold the image decoded from the second photo's asset.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertSameImage(decode("nail_2.png"), wallpaper);
        // Two change broadcasts after the choice must yield exactly one success toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        AndromoActivity activity = open();
        // Position 2 with group 3 shares the third photo. Its stream must resolve through
        // FileAssetProvider to image/png and to the asset's exact bytes.
        choose(activity, 2, 3);
        Intent send = chosen(activity, Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("image/png", app.getContentResolver().getType(stream));
        try (InputStream input = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(assetBytes("nail_3.png"), readAll(input));
        }
    }

    @Test
    public void aPhotoWithNoFileNameIsNeitherCopiedNorShared() {
        shadowOf(app).grantPermissions(STORAGE);
        AndromoActivity activity = open();
        // Blanks the second photo's file name before either menu action runs.
        blankPhotoFile(activity, 1);
        choose(activity, 1, 1);
        choose(activity, 1, 3);
        // Neither action may start an activity or create the pictures folder.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(picturesFolder().exists());
    }

    private AndromoActivity open() {
        // setup() runs create, start and resume, and idling then drains work posted to the main
        // looper during it.
        AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
        idle();
        return activity;
    }

    /** Gives the screen resources whose photo file array has an empty name at this position. */
    private void blankPhotoFile(AndromoActivity activity, final int position) {
        Resources real = activity.getResources();
        // Finds the array id by the naming pattern the gallery uses; for example,
        // "Gallery126423_photo_files".
        final int photoFiles = real.getIdentifier(gallery.getSimpleName() + "_photo_files", "array", app.getPackageName());
        // Reuses the real assets, metrics and configuration, so only the one array entry differs.
        Resources blanked = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int id) {
                String[] names = super.getStringArray(id);
                if (id == photoFiles) {
                    // A string read from resources, never the interned "" literal.
                    names[position] = new String();
                }
                return names;
            }
        };
        // Stores the blanked copy in AppCompatActivity's mResources field for the activity's later
        // resource reads.
        ReflectionHelpers.setField(AppCompatActivity.class, activity, "mResources", blanked);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView recycler(AndromoActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler);
    }

    private static RecyclerView.ViewHolder holder(AndromoActivity activity, int position) {
        // Null when no holder is laid out at that position.
        return recycler(activity).findViewHolderForAdapterPosition(position);
    }

    private static ImageView thumbnail(AndromoActivity activity, int position) {
        return (ImageView) holder(activity, position).itemView.findViewById(R.id.thumbnail);
    }

    private static ContextMenuBuilder contextMenu(AndromoActivity activity, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Fills the menu the item view would show on a long press, without a real gesture.
        holder(activity, position).itemView.createContextMenu(menu);
        return menu;
    }

    private static void choose(AndromoActivity activity, int position, int group) {
        ContextMenuBuilder menu = contextMenu(activity, position);
        // Picks the first item of the wanted group and requires the activity to handle it. A
        // missing group fails the test.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                assertTrue(activity.onContextItemSelected(menu.getItem(i)));
                return;
            }
        }
        fail("no menu item of group " + group);
    }

    private void assertItem(MenuItem item, int group, int titleId) {
        assertEquals(group, item.getGroupId());
        // Every item is expected to carry id 1, so only the group tells them apart.
        assertEquals(1, item.getItemId());
        assertEquals(app.getString(titleId), item.getTitle().toString());
    }

    private static Intent chosen(AndromoActivity activity, String action) {
        // The next started activity must be a chooser, and this returns the intent it wraps.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    private void assertSetAsOffered(AndromoActivity activity, String copy, String asset) throws IOException {
        // The copy in the pictures subfolder must match the asset byte for byte before the chooser
        // is checked.
        assertArrayEquals(assetBytes(asset), Files.readAllBytes(new File(picturesFolder(), copy).toPath()));
        Uri data = chosen(activity, Intent.ACTION_ATTACH_DATA).getData();
        // The chooser's data must be an item under the external images URI.
        assertTrue(data.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    private static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Acrylic Nails");
    }

    private void assertShows(ImageView view, String asset) throws InterruptedException, IOException {
        // Polls up to 500 times at 10 ms, about 5 seconds, idling the main looper each time so the
        // posted load callback can run.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertSameImage(decode(asset), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static void assertSameImage(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        // Compares only the size and the centre pixel. An opaque white centre fails even when both
        // images agree.
        int colour = actual.getPixel(actual.getWidth() / 2, actual.getHeight() / 2);
        assertNotEquals(0xffffffff, colour);
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), colour);
    }

    private Bitmap decode(String asset) throws IOException {
        byte[] bytes = assetBytes(asset);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private byte[] assetBytes(String asset) throws IOException {
        // Reads from this run's folder; for example, "nail_2.png" resolves inside Gallery126423's
        // folder.
        try (InputStream input = app.getAssets().open(folder + asset)) {
            return readAll(input);
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KiB chunks until read returns -1 at end of stream.
        for (int read; (read = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }
}
