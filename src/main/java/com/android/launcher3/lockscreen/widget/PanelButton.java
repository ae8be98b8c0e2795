/*
 * A toggleable rounded panel tile that paints a background and a centered icon, each chosen by its
 * checked state. It builds on PanelView, whose inherited corner radius and press-animation fields
 * are filled here from XML attributes. init reads the colors and icon resources once and onDraw
 * uses them on every draw. Each setter stores its value and then calls postInvalidate, so state
 * changes show on the next frame.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.launcher3.R;

public class PanelButton extends PanelView {
    /**
     * Read by onDraw to choose between the checked and normal color and icon.
     */
    protected boolean checked = false;
    // 为兼容某些没图标的情况，图标为空时，选中图标和未选中图标可以相互代替
    protected Bitmap normalIconBitmap;
    protected Bitmap checkedIconBitmap;
    /**
     * Background colors, defaulted from color resources in init and then optionally overridden by
     * attributes.
     */
    protected int checkedBackColor;
    protected int normalBackColor;

    protected Paint paint;

    public PanelButton(Context context) {
        super(context);
        init(null);
    }

    public PanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PanelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Resource defaults are loaded first so they act as fallbacks when an attribute is absent;
     * radius and the animation settings fall back to the values the inherited fields already hold.
     */
    private void init(AttributeSet attrs) {
        checkedBackColor = getResources().getColor(R.color.ios12_panel_default_checked);
        normalBackColor = getResources().getColor(R.color.ios12_panel_default_normal);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ios12PanelButton);
            animationAble = typedArray.getBoolean(R.styleable.ios12PanelButton_panelButtonAnimationAble, animationAble);
            downAnimationDuration = typedArray.getInteger(R.styleable.ios12PanelButton_panelButtonDownAnimationDuration, downAnimationDuration);
            upAnimationDuration = typedArray.getInteger(R.styleable.ios12PanelButton_panelButtonUpAnimationDuration, upAnimationDuration);

            radius = typedArray.getDimensionPixelOffset(R.styleable.ios12PanelButton_panelButtonRadius, radius);
            checkedBackColor = typedArray.getColor(R.styleable.ios12PanelButton_panelButtonCheckedBackColor, checkedBackColor);
            normalBackColor = typedArray.getColor(R.styleable.ios12PanelButton_panelButtonNormalBackColor, normalBackColor);

            int iconCheckedRes = typedArray.getResourceId(R.styleable.ios12PanelButton_panelButtonIconChecked, -1);
            int iconNormalRes = typedArray.getResourceId(R.styleable.ios12PanelButton_panelButtonIconNormal, -1);
            if (iconCheckedRes != -1 && iconNormalRes != 1) {
                checkedIconBitmap = BitmapFactory.decodeResource(getResources(), iconCheckedRes);
            }
            if (iconNormalRes != -1) {
                normalIconBitmap = BitmapFactory.decodeResource(getResources(), iconNormalRes);
            }
            if (checkedIconBitmap != null && normalIconBitmap == null) {
                normalIconBitmap = checkedIconBitmap;
            } else if (checkedIconBitmap == null && normalIconBitmap != null) {
                checkedIconBitmap = normalIconBitmap;
            }
            //必须recycle,否则会重用这里
            typedArray.recycle();
        }
        // Created after attribute parsing on every constructor path, because onDraw uses it
        // unconditionally.
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        //绘制图标部分
        Bitmap iconBitmap;
        //设置图标和背景颜色
        paint.setColor(normalBackColor);
        paint.setAntiAlias(true);
        if (checked) {
            iconBitmap = checkedIconBitmap;
            paint.setColor(checkedBackColor);
        } else {
            iconBitmap = normalIconBitmap;
        }
        // Enables anti-aliasing and bitmap filtering on the canvas so that scaled icons are
        // smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The background fills the whole view, with corners of the inherited radius.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        canvas.save();

        if (iconBitmap != null) {
            //图标矩形
            float maxWidth=w-radius*2;
            float maxHeight=h-radius*2;
            float drawWidth=maxWidth;
            float drawHeight=maxHeight;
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
            RectF iconTargetRect=new RectF((w-drawWidth)/2,(h-drawHeight)/2,(w+drawWidth)/2,(h+drawHeight)/2);
            canvas.restore();
            // Opaque white so the background color's alpha does not make the icon translucent,
            // since drawBitmap applies the paint's alpha.
            paint.setColor(Color.argb(0xff,0xff,0xff,0xff));
            canvas.drawBitmap(iconBitmap,iconRes,iconTargetRect,paint);
        }
    }

    public Bitmap getNormalIconBitmap() {
        return normalIconBitmap;
    }

    /**
     * The icon setters store the bitmap as given, without the normal/checked fallback done in
     * init, and schedule a redraw.
     */
    public void setNormalIconBitmap(Bitmap normalIconBitmap) {
        this.normalIconBitmap = normalIconBitmap;
        postInvalidate();
    }

    public Bitmap getCheckedIconBitmap() {
        return checkedIconBitmap;
    }

    public void setCheckedIconBitmap(Bitmap checkedIconBitmap) {
        this.checkedIconBitmap = checkedIconBitmap;
        postInvalidate();
    }

    public int getCheckedBackColor() {
        return checkedBackColor;
    }

    public void setCheckedBackColor(int checkedBackColor) {
        this.checkedBackColor = checkedBackColor;
        postInvalidate();
    }

    public int getNormalBackColor() {
        return normalBackColor;
    }

    public void setNormalBackColor(int normalBackColor) {
        this.normalBackColor = normalBackColor;
        postInvalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only records the state and redraws; no listener is notified.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        postInvalidate();
    }

    public void setNormalIconRes(int res) {
        normalIconBitmap = BitmapFactory.decodeResource(getResources(), res);
        postInvalidate();
    }

    public void setCheckedIconRes(int res) {
        checkedIconBitmap = BitmapFactory.decodeResource(getResources(), res);
        postInvalidate();
    }

    /**
     * Decodes both resources on the calling thread; if decoding fails and returns null, that state
     * is drawn without an icon.
     */
    public void setIconRes(int normalRes, int checkedRes) {
        normalIconBitmap = BitmapFactory.decodeResource(getResources(), normalRes);
        checkedIconBitmap = BitmapFactory.decodeResource(getResources(), checkedRes);
        postInvalidate();
    }
}
