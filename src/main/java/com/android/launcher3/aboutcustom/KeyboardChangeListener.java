/*
 * Reports on-screen keyboard visibility for an activity by watching global layout passes of its
 * window decor view and comparing the visible frame height with the screen height. The constructor
 * registers the listener at once, so callbacks start as soon as one is set, and destroy must be
 * called to unregister it.
 */
package com.android.launcher3.aboutcustom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 键盘监听器
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity mActivity;
    private View mRootView;
    private int mScreenHeight;
    private OnKeyboardChangeListener mOnKeyboardChangeListener;

    public KeyboardChangeListener(Activity activity) {
        mActivity = activity;
        mRootView = mActivity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Captured once at construction, so the threshold uses this height for the listener's
        // whole life.
        mScreenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener onKeyboardChangeListener) {
        mOnKeyboardChangeListener = onKeyboardChangeListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();

        if (mOnKeyboardChangeListener != null) {
            // keyboard counts as shown when less than 3/4 of the screen stays visible
            if (visibleHeight < mScreenHeight * 3 / 4) {
                mOnKeyboardChangeListener.onKeyboardChange(true);
            } else {
                mOnKeyboardChangeListener.onKeyboardChange(false);
            }
        }
    }

    public void destroy() {
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public interface OnKeyboardChangeListener {
        // called on every layout with whether the keyboard is shown
        void onKeyboardChange(boolean show);
    }
}
