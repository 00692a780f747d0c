package com.quasanor.co;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads colours from the screen's theme.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    /**
     * Returns the theme's accent colour (colorAccent).
     */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        return value.data;
    }
}
