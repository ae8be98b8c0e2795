/*
 * Shadows WallpaperManager so that getDrawable() returns the system wallpaper bitmap kept by
 * ShadowWallpaperManager, wrapped in a BitmapDrawable with the application's resources, or null
 * when no system wallpaper was set.
 */
package com.android.launcher3;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * Robolectric's WallpaperManager keeps the wallpaper set but its getDrawable() gives null; a device
 * gives the wallpaper as a BitmapDrawable, as here.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperDrawable extends ShadowWallpaperManager {
    @Implementation
    protected Drawable getDrawable() {
        // Only the FLAG_SYSTEM wallpaper is read; a lock-screen wallpaper is ignored.
        Bitmap wallpaper = getBitmap(WallpaperManager.FLAG_SYSTEM);
        return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
    }
}
