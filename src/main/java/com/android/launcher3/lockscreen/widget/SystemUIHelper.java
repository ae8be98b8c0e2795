/*
 * Switches a view's window to full-screen immersive mode by setting system UI visibility flags on
 * that view.
 */
package com.android.launcher3.lockscreen.widget;

import android.view.View;

/**
 * System UI visibility for the full-screen lock overlay.
 */
public class SystemUIHelper {

    /**
     * Hides the status and navigation bars and lays the view out behind them. Sticky immersive
     * mode lets a swipe from the edge show the bars for a moment without clearing the flags.
     */
    public static void hideSystemUI(View view) {
        // The flags replace the view's previous visibility value rather than being added to it.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
