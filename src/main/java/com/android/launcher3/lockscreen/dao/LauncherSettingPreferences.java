/*
 * Plain holder for one boolean setting, iosStatusEnabled, set through the constructor or the
 * setter; the no-argument constructor leaves it false.
 */
package com.android.launcher3.lockscreen.dao;

public class LauncherSettingPreferences {

    private boolean iosStatusEnabled;

    public LauncherSettingPreferences() {
    }

    public LauncherSettingPreferences(boolean iosStatusEnabled) {
        this.iosStatusEnabled = iosStatusEnabled;
    }

    public boolean isIosStatusEnabled() {
        return iosStatusEnabled;
    }

    public void setIosStatusEnabled(boolean iosStatusEnabled) {
        this.iosStatusEnabled = iosStatusEnabled;
    }
}
