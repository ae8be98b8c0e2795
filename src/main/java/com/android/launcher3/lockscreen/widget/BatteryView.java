/*
 * Draws a battery icon: a rounded outline, an inner bar whose width follows the charge percentage,
 * an optional charging bitmap, and a small cap on the right. Callers push battery status, level
 * and scale through onChanged, which stores them and schedules a redraw. onDraw then reads them
 * through isCharging and getPercentage to pick the bar's length and color. Every size in onDraw is
 * derived from the view's height, so the shape keeps its proportions at any size. The colors can
 * be set from XML attributes.
 */
package com.android.launcher3.lockscreen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.R;

public class BatteryView extends View {
    /**
     * Discharging, so the view is drawn as not charging until onChanged is first called.
     */
    private int status = BatteryManager.BATTERY_STATUS_DISCHARGING;
    /**
     * Raw charge level and its maximum as passed to onChanged; both stay 0 until the first call.
     */
    private int level;
    private int scale;

    /**
     * ARGB defaults used when no layout attributes are given; init may replace each of them.
     */
    private int frameColor = 0x90ffffff;

    private int dischargingColor = 0xffffffff;

    private int lowDischargingColor = 0xffec4e3e;

    private int chargingColor = 0xff76d571;

    /**
     * onDraw adds the charging bitmap over the bar only when this is true and the battery is
     * charging or full.
     */
    private boolean showChargingIcon = false;

    /**
     * Decoded only when the view is built with attributes; with the one-argument constructor it
     * stays null and no charging icon is drawn.
     */
    private Bitmap chargingIconBitmap;

    /**
     * A single Paint reused for every shape; onDraw sets its style and color before each use.
     */
    private Paint paint;

    public BatteryView(Context context) {
        super(context);
        init(null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Creates the paint, then, if attributes are present, reads the colors and the icon flag with
     * the fields' current values as fallbacks, and decodes the charging bitmap.
     */
    private void init(AttributeSet attrs) {
        paint=new Paint();
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BatteryView);
            frameColor = typedArray.getColor(R.styleable.BatteryView_batteryFrameColor, frameColor);
            dischargingColor = typedArray.getColor(R.styleable.BatteryView_batteryDischargingColor, dischargingColor);
            lowDischargingColor = typedArray.getColor(R.styleable.BatteryView_batteryLowDischargingColor, lowDischargingColor);
            chargingColor = typedArray.getColor(R.styleable.BatteryView_batteryChargingColor, chargingColor);
            showChargingIcon = typedArray.getBoolean(R.styleable.BatteryView_batteryShowChargingIcon, showChargingIcon);
            chargingIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ios12_charging);
            //必须recycle,否则会重用这里
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every measure below scales with height; for example, at 60x30 px the corner radius is 6,
        // the cap is 15 tall, the frame stroke is 2 and the inner padding is 2 + 1 = 3.
        float width=getWidth();
        float height=getHeight();
        float rectRadius=height/5;//圆角半径5份1
        float anodeRectWidth=height/2;//电极部分，长是高1份2，短是高1份4
        float frameWidth=height/15;//边框
        float insidePadding=height/15+frameWidth/2;//边框+内边距共两个宽度
        float anodeRectRadius=anodeRectWidth/2;//电极部分圆角

        paint.setAntiAlias(true);
        paint.setStrokeWidth(frameWidth);
        //画电池背壳
        //画笔设置
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        //背壳绘制区矩形（用于画背壳和获取进度条部分绘制区域）
        RectF progressBackRectF=new RectF(frameWidth,frameWidth,width-1f/4*anodeRectWidth-insidePadding,height-frameWidth);
        //画背壳
        canvas.drawRoundRect(progressBackRectF,rectRadius,rectRadius,paint);

        //画电量
        int progress=getPercentage();
        // Continuing 60x30, the outline spans x 2 to 60 - 3.75 - 3 = 53.25, so the full bar width
        // is 51.25 - 6 = 45.25 and a 50% charge fills 22.625 px; FILL stays set for the bar, the
        // icon and the cap.
        paint.setStyle(Paint.Style.FILL);
        //整个进度条的宽度
        float maxProgressWidth=(progressBackRectF.right-progressBackRectF.left-insidePadding*2);
        float progressWidth=maxProgressWidth*progress/100f;//计算进度条宽度
        //绘制区矩形
        RectF progressRect=new RectF(progressBackRectF.left+insidePadding,progressBackRectF.top+insidePadding,progressBackRectF.left+insidePadding+progressWidth,progressBackRectF.bottom-insidePadding);//构造一个进度条绘图区矩形
        // Charging or full takes precedence over the low color; otherwise anything below 20% uses
        // the low color, so 19% is drawn as low and 20% as normal.
        if(isCharging()){
            paint.setColor(chargingColor);
        }else if(getPercentage()<20){
            paint.setColor(lowDischargingColor);
        }else{
            paint.setColor(dischargingColor);
        }
        //画进度条
        canvas.drawRoundRect(progressRect,rectRadius-insidePadding,rectRadius-insidePadding,paint);

        //画充电标志
        if(isCharging()&&showChargingIcon){
            if(chargingIconBitmap!=null){
                // The icon is scaled to the full view height keeping its aspect ratio, then
                // centered horizontally over the whole bar width, not just the filled part.
                float chargingIconWidth=((float)chargingIconBitmap.getWidth()/chargingIconBitmap.getHeight())*height;
                //原位图
                Rect chargingIconRes=new Rect(0,0,chargingIconBitmap.getWidth(),chargingIconBitmap.getHeight());
                RectF chargingIconTargetRect=new RectF(progressRect.left+(maxProgressWidth-chargingIconWidth)/2,0,progressRect.left+(maxProgressWidth+chargingIconWidth)/2,height);
                canvas.drawBitmap(chargingIconBitmap,chargingIconRes,chargingIconTargetRect,paint);
            }
        }

        //画电极
        //电极绘制区矩形（用于画电极）
        RectF anodeRectF=new RectF(width-anodeRectWidth/4f,height/2f-anodeRectWidth/2f,width,height/2f+anodeRectWidth/2f);
        // The clip keeps only a strip anodeRectWidth/4 wide at the right edge, so of the
        // full-width rounded rect below only its rounded right end shows; the clip is not
        // restored, so this must stay the last drawing step.
        canvas.clipRect(anodeRectF);//取消非电极区域的绘制
        paint.setColor(frameColor);
        //画电极
        canvas.drawRoundRect(new RectF(0,height/2f-anodeRectWidth/2f,width,height/2f+anodeRectWidth/2f),anodeRectRadius,anodeRectRadius,paint);
    }

    /**
     * 充电状态改变则调用此方法
     *  adb shell dumpsys battery reset      //重置为能够直接设置
     *  adb shell dumpsys battery set status  3 //设置为断开充电状态
     *  adb shell dumpsys battery set status  2 //设置为充电状态
     *  adb shell dumpsys battery set level 10 //设置电量为10%
     *
     *  BatteryManager的status值和意义：
     *  BATTERY_STATUS_UNKNOWN          未知                       电量未知
     *  BATTERY_STATUS_CHARGING         正在充电                   电量上升
     *  BATTERY_STATUS_DISCHARGING      正在放电，也是正常使用         电量下降或不变
     *  BATTERY_STATUS_NOT_CHARGING     未充电                     电量不上升
     *  BATTERY_STATUS_FULL             电量满                     电量满
     */
    public void onChanged(int status,int level,int scale){
        // Stores the values without validation; postInvalidate can be called from a non-UI thread.
        this.status=status;
        this.level=level;
        this.scale=scale;
        postInvalidate();
    }
    /**
     * 当前是否处于充电状态
     */
    public boolean isCharging(){
        // FULL counts as charging, so a full battery keeps the charging color and icon;
        // NOT_CHARGING, UNKNOWN and DISCHARGING do not.
        switch (status){
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return true;
            case BatteryManager.BATTERY_STATUS_FULL:
                return true;
            default:
                return false;
        }
    }

    /**
     * 获取电量百分比
     */
    public int getPercentage(){
        // Integer percentage truncated toward zero, e.g. level 57 of scale 200 gives 28; before
        // onChanged both are 0, 0.0/0 is NaN, and the int cast turns NaN into 0.
        return (int) ((level*100.0)/scale);
    }
}
