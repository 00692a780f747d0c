// Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow refers to this API 36 class, which
// android-all 15 lacks; an empty class of this name lets WallpaperManager.getInstance work under tests.
package android.app.wallpaper;

public class WallpaperDescription {
}
