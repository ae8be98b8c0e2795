/*
 * A plain mutable holder filled through its setters. SearchAdapter reads the icon and label to
 * draw a row and the package to launch it. Fields stay null or false until they are set.
 */
package com.android.launcher3.aboutcustom.entity;

import android.graphics.drawable.Drawable;

/**
 * One installed app found by the search screen.
 */
public class CustomAppInfo {

    private Drawable appIcon;
    private String appName;
    private String pkgName;
    private boolean system;

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The same value is used to launch the app and as an entry in the recent-apps preference, so
     * it must be the exact package name.
     */
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }
}
