/*
 * Checks two edge cases. A thumbnail rebound to a newer path before its older load finishes keeps
 * the newer image. FileAssetProvider rejects a URI that names no asset.
 */
package com.quasanor.co;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {
    private static final String FOLDER = "Gallery126423/gallery_737843_542273_126423/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thumbnailReboundBeforeItsLoadFinishesKeepsTheNewerImage() throws Exception {
        // Clears the singleton so this test starts with an empty cache.
        ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
        BitmapCache cache = BitmapCache.getInstance(app);
        String older = FOLDER + "nail_1_thumb.png";
        String newer = FOLDER + "nail_2_thumb.png";
        // Caches the newer image first, so its loadDrawable below returns it at once.
        await(cache, newer);

        // Bound as the adapter binds: the tag names the path the view waits for.
        ImageView view = new ImageView(app);
        view.setTag(older);
        // The older path is uncached, so this queues a load and returns null.
        assertNull(cache.loadDrawable(older, new ImageLoadCallback(view, older)));
        view.setTag(newer);
        BitmapDrawable shown = cache.loadDrawable(newer, new ImageLoadCallback(view, newer));
        view.setImageDrawable(shown);
        // Clearing the tag is what makes the older callback do nothing.
        view.setTag(null);

        // The second load queues behind the first on the single worker, so once the probe has its
        // image, the view's older callback has already run.
        await(cache, older);
        assertSame(shown, view.getDrawable());
    }

    @Test(expected = FileNotFoundException.class)
    public void providerRefusesAPathThatIsNoAsset() throws Exception {
        // No asset has this path, so the provider throws FileNotFoundException.
        app.getContentResolver().openInputStream(
                Uri.parse("content://com.quasanor.co.provider.FileAssetProvider/" + FOLDER + "missing.png"));
    }

    /** Loads the path into the cache and waits until its callback has run on the main thread. */
    private void await(BitmapCache cache, String assetPath) throws InterruptedException {
        // The probe's tag matches its path, so its own callback ends the wait, which gives up
        // after about 5 seconds.
        ImageView probe = new ImageView(app);
        probe.setTag(assetPath);
        cache.loadDrawable(assetPath, new ImageLoadCallback(probe, assetPath));
        for (int i = 0; i < 500 && probe.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
