package com.quasanor.co;

import android.os.Build;

/**
 * What the device lets apps do.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True on devices whose system keeps apps from setting the wallpaper: Amazon's Fire devices.
     */
    public static boolean isWallpaperDisabled() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
