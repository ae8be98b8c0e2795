/*
 * Holds the on and off colors for the wifi, cellular, airplane and bluetooth tiles, parsed once
 * from hex strings when the class loads. make builds a solid rounded-rectangle background from a
 * radius and a color.
 */
package com.android.launcher3.lockscreen.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class PanelDrawableMaker {
    public static final int wifiViewOnColor = Color.parseColor("#FF327BF7");
    public static final int wifiViewOffColor = Color.parseColor("#FFFFFFFF");

    public static final int cellularViewOnColor = Color.parseColor("#FF77D672");
    public static final int cellularViewOffColor = Color.parseColor("#9F313C4A");

    public static final int airplaneViewOnColor = Color.parseColor("#FFF19A38");
    public static final int airplaneViewOffColor = Color.parseColor("#9F313C4A");

    public static final int bluetoothViewOnColor = Color.parseColor("#FF327BF7");
    public static final int bluetoothViewOffColor = Color.parseColor("#F0FFFFFF");

    /**
     * Returns a new drawable on each call, so changing one does not affect another; the radius is
     * in pixels.
     */
    public static GradientDrawable make(float radius, int color){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }
}
