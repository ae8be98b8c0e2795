/*
 * Immutable value object for a stored app, holding its package name, display name and icon file
 * name. All three are set once in the constructor and only read afterwards.
 */
package com.android.launcher3.lockscreen.entity;

/**
 * An installed app as stored in the app table. icon names the icon file, which AppHelper keeps
 * under the package name.
 */
public class App {
    private String packageName;
    private String name;
    private String icon;

    public App(String packageName, String name, String icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
