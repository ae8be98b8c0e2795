/*
 * A vertical slider panel: progress from 0 to 100 fills the view from the bottom, and dragging up
 * or down changes it relative to where the drag began. onDown saves the starting y and progress.
 * onMove turns the vertical distance into a percentage of the view height and clamps it; only on
 * an actual change does it redraw and notify the ProgressListener. onUp clears the saved values,
 * and setProgress sets the value directly without notifying the listener.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.launcher3.R;

public class PanelSeekBar extends PanelView {
    private Bitmap iconBitmap;
    private int progressColor;
    private int backColor;
    private int progress = 0;
    private Paint paint;

    /**
     * Drag origin and the progress at that moment; each onMove computes from these rather than
     * from the previous move, so rounding does not accumulate.
     */
    private float recordedY;
    private int recordedProgress;

    /**
     * Optional; while it is null, moves only update the drawing.
     */
    private ProgressListener progressListener = null;

    public PanelSeekBar(Context context) {
        super(context);
        init(null);
    }

    public PanelSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PanelSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        progressColor = getResources().getColor(R.color.ios12_panel_default_checked);
        backColor = getResources().getColor(R.color.ios12_panel_default_normal);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ios12PanelSeekBar);
            // Animation defaults to on here when the attribute is absent, while durations and
            // radius keep their inherited values.
            animationAble = typedArray.getBoolean(R.styleable.ios12PanelSeekBar_panelSeekBarAnimationAble, true);
            downAnimationDuration = typedArray.getInteger(R.styleable.ios12PanelSeekBar_panelSeekBarDownAnimationDuration, downAnimationDuration);
            upAnimationDuration = typedArray.getInteger(R.styleable.ios12PanelSeekBar_panelSeekBarUpAnimationDuration, upAnimationDuration);
            radius = typedArray.getDimensionPixelOffset(R.styleable.ios12PanelSeekBar_panelSeekBarRadius, radius);

            progressColor = typedArray.getColor(R.styleable.ios12PanelSeekBar_panelSeekBarProgressColor, progressColor);
            backColor = typedArray.getColor(R.styleable.ios12PanelSeekBar_panelSeekBarBackColor, backColor);

            int iconResId = typedArray.getResourceId(R.styleable.ios12PanelSeekBar_panelSeekBarIcon, -1);
            if (iconResId != -1) {
                iconBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
            }

            //必须recycle,否则会重用这里
            typedArray.recycle();
        }

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();

        //底色（背景）
        paint.setColor(backColor);
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);//画背景

        //绘制进度色
        //1.先画一个矩形裁剪区域
        canvas.save();
        // Height of the filled part, e.g. progress 30 on a 200 px view fills 60 px, so the clip
        // covers y 140 to 200.
        float realHeight = ((float) progress * h) / 100f;
        canvas.clipRect(0, h - realHeight, w, h);
        //2.在矩形区域内绘制
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        // The whole rounded rect is drawn inside the clip, so the fill keeps the bottom rounded
        // corners while its top edge is a straight cut.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Restored before the icon, and whether or not there is one, so the clip ends here.
        canvas.restore();

        //开启抗锯齿和位图过滤
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //绘制图标部分
        if (iconBitmap != null) {
            float maxWidth=w-radius*2;
            float maxHeight=h-radius*2;
            // The icon is never enlarged beyond its bitmap size, only shrunk to fit the view inset
            // by radius on each side, keeping its aspect ratio.
            float drawWidth=(iconBitmap.getWidth()<maxWidth)?iconBitmap.getWidth():maxWidth;
            float drawHeight=(iconBitmap.getHeight()<maxHeight)?iconBitmap.getHeight():maxHeight;
            //图标比例
            float iconScale=(float)iconBitmap.getWidth()/iconBitmap.getHeight();

            //按比例缩小长宽
            if(drawWidth/drawHeight>iconScale){
                drawWidth=drawHeight*iconScale;
            }else{
                drawHeight=drawWidth/iconScale;
            }

            //原位图
            Rect iconRes=new Rect(0,0,iconBitmap.getWidth(),iconBitmap.getHeight());
            // Centered horizontally, with its bottom radius above the view's bottom; e.g. w 80, h
            // 200, radius 16 and a 24x24 icon give the rect 28,160 to 52,184.
            RectF iconTargetRect=new RectF((w-drawWidth)/2,h-(radius+drawHeight),(w+drawWidth)/2,h-radius);
            canvas.drawBitmap(iconBitmap,iconRes,iconTargetRect,paint);
        }
    }

    @Override
    protected void onDown(float x, float y) {
        super.onDown(x, y);
        this.recordedY = y;
        this.recordedProgress = this.progress;
    }

    @Override
    protected void onMove(float x, float y) {
        super.onMove(x, y);
        // Positive when the pointer has moved up, since y grows downward; e.g. height 200, start y
        // 150 at progress 40 and current y 100 give mY 50, pad 25 and progress 65.
        float mY = recordedY - y;
        float maxH = getHeight();
        int pad = (int) ((100 * mY) / maxH);
        // The int cast truncates toward zero, so moves smaller than 1% of the height give pad 0
        // and leave progress untouched.
        if (pad != 0) {
            int tempProgress = progress;
            progress = recordedProgress + pad;
            if (progress > 100) {
                progress = 100;
            }
            if (progress < 0) {
                progress = 0;
            }
            // Redraw and notify only when the clamped value differs from before, so dragging
            // further past 0 or 100 fires no repeated callbacks.
            if (tempProgress != progress) {
                postInvalidate();
                if (progressListener != null) {
                    progressListener.onChanged(progress);
                }
            }
        }
    }

    @Override
    protected void onUp(float x, float y) {
        super.onUp(x, y);
        // Clears the drag origin; onMove relies on onDown having set it for the current drag.
        recordedY = 0;
        recordedProgress = 0;
    }

    /**
     * Clamps to the range 0 to 100, e.g. 150 becomes 100, and calls invalidate, which must run on
     * the UI thread; the listener is not called.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        this.invalidate();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public int getProgressColor() {
        return progressColor;
    }

    /**
     * Does not trigger a redraw; the new color shows on the next draw.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * Like setProgressColor, it takes effect only on the next draw.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    /**
     * Receives each distinct progress value reached by dragging, already clamped to the range 0 to
     * 100.
     */
    public interface ProgressListener {
        void onChanged(int progress);
    }
}
