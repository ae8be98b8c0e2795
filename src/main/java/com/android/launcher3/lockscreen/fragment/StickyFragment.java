package com.android.launcher3.lockscreen.fragment;

import android.content.Context;
import android.view.View;

import com.android.launcher3.lockscreen.event.MusicControlEvent;

/**
 * <h1>粘性碎片</h1>
 * <p>
 * 定义碎片公共属性
 */
public abstract class StickyFragment implements LockListener {

    protected final String TAG = getClass().getSimpleName();

    protected Context context;

    protected View view;

    /**
     * <p>构造一个<tt>StickyFragment</tt></p>
     * @param view View root
     */
    public StickyFragment(View view) {
        this.view = view;
        // The view must be non-null. The application context is kept rather than the view's own
        // context.
        this.context = view.getContext().getApplicationContext();
    }

    /**
     * <p> 屏幕点亮时回调 </p>
     */
    @Override
    public void onScreenOn() {

    }

    /**
     *  <p> 屏幕熄灭时回调
     */
    @Override
    public void onScreenOff() {

    }

    /**
     * <p> 显示View </p>
     */
    public void show() {

    }

    /**
     *  <p> 隐藏View </p>
     */
    public void hide() {

    }

    /**
     *  <p> 音乐控制广播回调 </p>
     */
    public void onMusicControlEvent(MusicControlEvent event) {

    }

    /**
     * <p> 通知改变回调 </p>
     */
    public void onNotificationChanged() {

    }

    /**
     * <p> 调节音量回调 </p>
     */
    public void onVolumeChanged() {

    }

    /**
     * <p> 通知数据集改变回调 </p>
     */
    public void onNotificationDataSetChanged() {

    }

    /**
     * <p> 获取Context </p>
     */
    public Context getContext() {
        return context;
    }

    /**
     * <p> 获取View </p>
     */
    public View getView() {
        return view;
    }

    /**
     * <p> dp转px </p>
     * @param dpValue 密度单位（dip）
     */
    protected int dp2px(float dpValue) {
        // Rounds to the nearest pixel for positive input. For example, 10dp at density 2.75 gives
        // 27.5, and adding 0.5 truncates to 28.
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
