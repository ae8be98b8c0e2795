/*
 * A plain data holder for one control-center entry: a normal and a checked icon resource id, the
 * package it refers to, and a mutable on flag. It has no logic beyond accessors.
 */
package com.android.launcher3.lockscreen.entity;

public class ControlCenterApp {
    /**
     * The -1 initial values never survive construction, because the only constructor overwrites
     * both icon ids with its arguments.
     */
    private int normalIconRes = -1;
    private int checkedIconRes = -1;
    private String packageName;
    /**
     * Starts false for every new instance. Only setOn changes it; the constructor does not take
     * it.
     */
    private boolean on = false;

    public ControlCenterApp(int normalIconRes, int checkedIconRes, String packageName) {
        this.normalIconRes = normalIconRes;
        this.checkedIconRes = checkedIconRes;
        this.packageName = packageName;
    }


    public int getNormalIconRes() {
        return normalIconRes;
    }

    public void setNormalIconRes(int normalIconRes) {
        this.normalIconRes = normalIconRes;
    }

    public int getCheckedIconRes() {
        return checkedIconRes;
    }

    public void setCheckedIconRes(int checkedIconRes) {
        this.checkedIconRes = checkedIconRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

}
