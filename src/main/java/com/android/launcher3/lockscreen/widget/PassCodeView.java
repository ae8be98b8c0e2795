/*
 * Draws a single keypad key from a digit and a letter string set by callers. Every size is scaled
 * from the smaller of the view's width and height. The setters and press-state changes invalidate
 * the view, and onDraw recomputes text sizes and positions on every draw, so the key fits whatever
 * size it is laid out at.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * One round key of the passcode keypad: the digit large in the middle and its letters small
 * underneath. The disc lightens while pressed. A number of -1 draws no digit.
 */
public class PassCodeView extends View {
    /**
     * Both colours are translucent white. The normal disc has alpha 0x40 out of 0xff, roughly a
     * quarter of full opacity, and the pressed disc uses 0xa0.
     */
    private static final int NORMAL_COLOR = Color.argb(0x40, 0xff, 0xff, 0xff);
    private static final int PRESSED_COLOR = Color.argb(0xa0, 0xff, 0xff, 0xff);

    /**
     * A new key draws only its disc until a digit is set.
     */
    private int numberValue = -1;
    private String letterValue = "";
    private Paint circlePaint;
    private Paint numberPaint;
    private Paint letterPaint;

    public PassCodeView(Context context) {
        super(context);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        letterPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public void setNumberValue(int numberValue) {
        this.numberValue = numberValue;
        invalidate();
    }

    public void setLetterValue(String letterValue) {
        // A null value counts as empty in onDraw, so the digit is then centred with no letters.
        this.letterValue = letterValue;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws the disc when the pressed state flips.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // A 200 by 160 view gives size 160, which yields a disc of radius 80 centred at (100, 80).
        float size = Math.min(w, h);
        float cx = w / 2f;
        float cy = h / 2f;

        circlePaint.setColor(isPressed() ? PRESSED_COLOR : NORMAL_COLOR);
        canvas.drawCircle(cx, cy, size / 2f, circlePaint);

        // Any negative number, not only -1, skips both the digit and the letters.
        if (numberValue < 0) {
            return;
        }
        // With letters the digit moves up to leave room for them; without, it is centred.
        numberPaint.setTextSize(size * 0.45f);
        letterPaint.setTextSize(size * 0.12f);
        Paint.FontMetrics numberMetrics = numberPaint.getFontMetrics();
        float numberCenterY = TextUtils.isEmpty(letterValue) ? cy : cy - size * 0.06f;
        // ascent is negative and descent positive, so subtracting their midpoint puts the glyph's
        // visual centre on numberCenterY rather than on its baseline.
        float numberBaseline = numberCenterY - (numberMetrics.ascent + numberMetrics.descent) / 2f;
        canvas.drawText(String.valueOf(numberValue), cx, numberBaseline, numberPaint);
        if (!TextUtils.isEmpty(letterValue)) {
            Paint.FontMetrics letterMetrics = letterPaint.getFontMetrics();
            // The letter baseline sits below the digit's baseline by the letters' ascent height
            // plus a gap of 2% of size; for size 160 the gap is 3.2 px.
            float letterBaseline = numberBaseline - letterMetrics.ascent + size * 0.02f;
            canvas.drawText(letterValue, cx, letterBaseline, letterPaint);
        }
    }
}
