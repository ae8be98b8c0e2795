package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in its methods, and
 * android-all 15 lacks it: without it WallpaperManager can't load under SDK 35.
 */
public final class WallpaperDescription {
}
