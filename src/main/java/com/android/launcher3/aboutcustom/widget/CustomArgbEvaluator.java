/*
 * A TypeEvaluator for ValueAnimator.ofObject. It splits both colors into alpha, red, green and
 * blue and moves each one linearly by fraction.
 */
package com.android.launcher3.aboutcustom.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

/**
 * Interpolates each ARGB channel on its own, so a color animation passes through the in-between
 * colors instead of through mixed int values.
 */
public class CustomArgbEvaluator implements TypeEvaluator<Integer> {

    /**
     * An animator from startColor to endColor whose animated value is an Integer color.
     */
    public static ValueAnimator customArgb(int startColor, int endColor) {
        return ValueAnimator.ofObject(new CustomArgbEvaluator(), startColor, endColor);
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int start = startValue;
        int end = endValue;
        // Example: from 0xFF000000 to 0xFFFF0000 at fraction 0.5, red becomes 0 + (int)(127.5) =
        // 127 and alpha stays 255, giving 0xFF7F0000. The cast truncates toward zero, so a falling
        // channel lands high: 255 to 0 at 0.5 gives 255 + (int)(-127.5) = 128.
        int a = (start >>> 24) + (int) (fraction * ((end >>> 24) - (start >>> 24)));
        int r = ((start >> 16) & 0xff) + (int) (fraction * (((end >> 16) & 0xff) - ((start >> 16) & 0xff)));
        int g = ((start >> 8) & 0xff) + (int) (fraction * (((end >> 8) & 0xff) - ((start >> 8) & 0xff)));
        int b = (start & 0xff) + (int) (fraction * ((end & 0xff) - (start & 0xff)));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
