/*
 * Keeps the screen width in pixels and in dp in static fields that any code can read without a
 * Context.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen width, read once by init() when the application starts. Both stay 0 until then.
 */
public class DisplayUtil {
    public static int SCREEN_WIDTH_PIXELS;
    public static int SCREEN_WIDTH_DP;

    /**
     * The values are those of the display metrics when init runs; a later rotation or resize is
     * not picked up unless init is called again.
     */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH_PIXELS = dm.widthPixels;
        // 1080 px at density 3.0 gives 360 dp.
        SCREEN_WIDTH_DP = (int) (dm.widthPixels / dm.density + 0.5f);
    }
}
