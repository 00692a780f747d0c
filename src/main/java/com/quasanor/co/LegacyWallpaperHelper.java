package com.quasanor.co;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Wallpaper setting on old devices.
 */
public final class LegacyWallpaperHelper {
    private LegacyWallpaperHelper() {
    }

    /**
     * True where a "Set as" chooser can take a copied photo, from Gingerbread on.
     */
    public static boolean isChooserSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * True before KitKat, where the system's wallpaper picker stands in for a missing "Set as" app.
     */
    public static boolean hasWallpaperFallback() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Opens the system's wallpaper picker where the device has one.
     */
    public static void launchWallpaperFallback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
