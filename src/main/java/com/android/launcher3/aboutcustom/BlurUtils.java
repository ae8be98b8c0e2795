/*
 * Blurs by shrinking first. doBlur reads the shrunken bitmap into an int array, runs boxBlur along
 * the rows and then the columns, twice over, and wraps the result in a new ARGB_8888 bitmap. Two
 * box passes in each direction give a smoother, tent-shaped falloff than a single pass. The
 * returned drawable keeps the reduced size.
 */
package com.android.launcher3.aboutcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurs a bitmap in plain Java, used for the frosted wallpaper behind the search and edit screens.
 */
public class BlurUtils {

    /**
     * Shrinks the bitmap by scale (10 turns 1080x1920 into 108x192), then runs a box blur of the
     * given radius twice over rows and columns. The source bitmap is left untouched.
     */
    public static Drawable doBlur(Context context, Bitmap bitmap, int radius, int scale) {
        // Math.max keeps each side at least one pixel, so a 5x5 bitmap at scale 10 becomes 1x1
        // instead of the 0x0 size that createScaledBitmap rejects. scale must be above zero, or
        // the division throws.
        int width = Math.max(1, bitmap.getWidth() / scale);
        int height = Math.max(1, bitmap.getHeight() / scale);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap can hand back the source itself when the size does not change.
        // Recycling only a real copy keeps the caller's bitmap usable.
        if (small != bitmap) {
            small.recycle();
        }
        int[] temp = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            // The row pass reads pixels and writes temp, and the column pass reads temp and writes
            // pixels. After each pair of passes the result is therefore back in pixels.
            boxBlur(pixels, temp, width, height, radius, true);
            boxBlur(temp, pixels, width, height, radius, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /**
     * One box pass along rows (horizontal) or columns, keeping a running sum per channel. Edge
     * pixels are repeated past the border.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        // The number of pixels averaged: radius 2 gives a window of 5.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sum for output 0 with a window centred on index 0. Indexes below 0 clamp
            // to the edge pixel, so radius 2 adds in[0] three times, then in[1] and in[2].
            for (int i = -radius; i <= radius; i++) {
                int c = in[start + clamp(i, length) * step];
                // Alpha uses >>> so the top byte is not sign-extended; the other channels are
                // masked to one byte instead.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates. Each average is at most 255, so it fits its byte
                // when shifted into place.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window one step: it drops the clamped pixel at i - radius and adds
                // the one at i + radius + 1. Each output therefore costs the same few operations
                // whatever the radius.
                int cOut = in[start + clamp(i - radius, length) * step];
                int cIn = in[start + clamp(i + radius + 1, length) * step];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
    }

    /**
     * Repeats the first or last pixel for any index outside 0..length-1.
     */
    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
