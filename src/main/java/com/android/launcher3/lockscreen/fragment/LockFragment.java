/*
 * The abstract base for lock-screen page controllers. It takes its Context from the owning
 * LockFragmentManager, gets a LayoutInflater, then calls the subclass's createView, which is
 * expected to fill view. Subclasses must also handle music events, volume changes and notification
 * changes. The base keeps the theme index and which private notification is currently being
 * viewed.
 */
package com.android.launcher3.lockscreen.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.launcher3.lockscreen.event.MusicControlEvent;

public abstract class LockFragment implements LockListener {
    protected LockFragmentManager lockFragmentManager;
    protected Context context;
    protected View view;
    protected LayoutInflater layoutInflater;
    /**
     * -1 until setThemeIndex is called.
     */
    private int themeIndex = -1;
    //隐私通知
    protected String viewPrivateNotificationPkn = "";
    /**
     * An empty package name together with -1 means no private notification is being viewed.
     * resetViewPrivateNotification restores this pair.
     */
    protected long viewPrivateNotificationPostTime = -1;

    public abstract void createView();

    public LockFragment(LockFragmentManager lockFragmentManager) {
        this.lockFragmentManager = lockFragmentManager;
        // context and layoutInflater must be assigned before createView, because createView runs
        // here and may inflate views. Since createView runs inside this super-constructor,
        // subclass fields with initializers are not yet set when it executes.
        context = lockFragmentManager.getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView();
    }

    public void onNotificationPrivateModeChanged() {

    }

    public void viewPrivateNotification(String packageName, long postTime) {
        viewPrivateNotificationPkn = packageName;
        viewPrivateNotificationPostTime = postTime;
    }

    protected void resetViewPrivateNotification() {
        viewPrivateNotificationPkn = "";
        viewPrivateNotificationPostTime = -1;
    }

    public abstract void onMusicControlEvent(MusicControlEvent musicControlEvent);
    public abstract void onVolumeChanged();
    public abstract void onNotificationChanged();
    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {

    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    public LockFragmentManager getLockFragmentManager() {
        return lockFragmentManager;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * results to the nearest pixel. For example, 11dp at density 1.5 gives 16.5 + 0.5 = 17.0, so
     * the result is 17.
     */
    protected int dp2px(float dipValue) {
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
