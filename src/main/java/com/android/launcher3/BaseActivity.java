/*
 * Holds the onCreate/onDestroy logic that every activity of the app shares. Each activity is
 * registered with ActivityController for its whole lifetime. The status-bar treatment is chosen
 * from the launcher settings, which are read once during creation. Subclasses opt out through
 * hasFullScreen. fullScreen, clearFull and transparentStatus are public, so a screen can switch
 * modes later.
 */
package com.android.launcher3;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.android.launcher3.lockscreen.dao.SettingDataHelper;
import com.android.launcher3.lockscreen.util.ActivityController;

/**
 * Base of the app's screens. Each one is kept in ActivityController until it is destroyed. With
 * the iOS status bar setting on, the system status bar is hidden and the screen's own
 * StatusBarFragment takes its place; otherwise the system bar is drawn transparent.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered right after super.onCreate and removed again in onDestroy. A
        // subclass that skips super.onDestroy stays registered.
        ActivityController.addActivity(this);
        if (hasFullScreen()) {
            // The setting is read only at creation. Changing it later does not affect screens that
            // are already open.
            if (SettingDataHelper.getLauncherSettingPreferences(this).isIosStatusEnabled()) {
                fullScreen();
            } else {
                transparentStatus();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
    }

    /**
     * Screens that keep the system status bar whatever the setting says return false.
     */
    protected boolean hasFullScreen() {
        return true;
    }

    public void fullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reverses fullScreen and brings the system status bar back over the window.
     */
    public void clearFull() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * LAYOUT_FULLSCREEN lets the content draw underneath the visible status bar. LAYOUT_STABLE
     * keeps the insets from shifting when the bars change. The transparent color then makes the
     * content show through the bar.
     */
    public void transparentStatus() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
