/*
 * Draws a centred row of dots, one per page, with the current page in the focused colour. Both
 * setters only store their values and call invalidate, so the next onDraw repaints from the
 * fields. A current page outside 0 to count-1 leaves every dot in the normal colour.
 */
package com.android.launcher3.pageindicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dots under the home screen, one a page, the current page in the focused colour.
 */
public class PageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mFocusedColor = Color.WHITE;
    private int mNormalColor = 0x80FFFFFF;
    private int mPageCount;
    private int mCurrentPage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int focusedColor, int normalColor) {
        mFocusedColor = focusedColor;
        mNormalColor = normalColor;
        invalidate();
    }

    public void setActivePage(int currentPage, int pageCount) {
        mCurrentPage = currentPage;
        mPageCount = pageCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        // A dot takes 2 radii and each gap 2 radii, so n dots span (4n - 2) radii, and left is the
        // centre of the first dot. With width 200, height 20 and 3 dots, the radius is 5, left =
        // (200 - 50) / 2 + 5 = 80, and the centres are 80, 100 and 120.
        float left = (getWidth() - (mPageCount * 4 - 2) * radius) / 2 + radius;
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mCurrentPage ? mFocusedColor : mNormalColor);
            canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, mPaint);
        }
    }
}
