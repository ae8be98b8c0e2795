/*
 * Converts drawables to bitmaps, rescales bitmaps and layers an icon over a border image for
 * themed icons. drawableToBitmap and watermark draw into new ARGB_8888 bitmaps. The exception is a
 * BitmapDrawable, whose own bitmap is returned shared, so that bitmap must not be recycled while
 * the drawable still uses it.
 */
package com.android.launcher3.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for themed icons.
 */
public class BitmapUtil {

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new ARGB bitmap of
     * its intrinsic size (1x1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size reports -1, and Math.max turns that into 1, so
        // createBitmap never gets a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints into its bounds, so the bounds are set before draw to fill the whole
        // new bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scales origin to newWidth x newHeight. With recycle, origin is recycled afterwards (unless it
     * is the result itself).
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight, boolean recycle) {
        Matrix matrix = new Matrix();
        // The scale factor is worked out per axis: a 192x96 origin scaled to 96x96 gets 0.5
        // horizontally and 1.0 vertically. The true flag passed to createBitmap filters the
        // result.
        matrix.postScale((float) newWidth / origin.getWidth(), (float) newHeight / origin.getHeight());
        Bitmap result = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        // createBitmap can return origin itself when nothing changes; recycling it then would
        // destroy the result, hence the identity check.
        if (recycle && result != origin) {
            origin.recycle();
        }
        return result;
    }

    /**
     * Puts the icon on the border image: the result has the larger of both sizes, both are
     * centred, and the icon is moved by offsetX/offsetY. The border is drawn behind the icon, or
     * in front of it when inverted is true (null counts as false).
     */
    public static Bitmap watermark(Bitmap icon, Bitmap border, Boolean inverted, int offsetX, int offsetY) {
        // For a 100x100 icon, a 120x120 border and zero offsets, the result is 120x120, with the
        // border at 0,0 and the icon at 10,10. With offsetX 4 the icon moves to 14,10.
        int width = Math.max(icon.getWidth(), border.getWidth());
        int height = Math.max(icon.getHeight(), border.getHeight());
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        float iconLeft = (width - icon.getWidth()) / 2f + offsetX;
        float iconTop = (height - icon.getHeight()) / 2f + offsetY;
        float borderLeft = (width - border.getWidth()) / 2f;
        float borderTop = (height - border.getHeight()) / 2f;
        // The null check comes first because unboxing a null Boolean throws NullPointerException.
        if (inverted != null && inverted) {
            canvas.drawBitmap(icon, iconLeft, iconTop, null);
            canvas.drawBitmap(border, borderLeft, borderTop, null);
        } else {
            canvas.drawBitmap(border, borderLeft, borderTop, null);
            canvas.drawBitmap(icon, iconLeft, iconTop, null);
        }
        return result;
    }
}
