/*
 * Holds three raw fields copied from a battery broadcast and derives the charging state and the
 * percentage from them.
 */
package com.android.launcher3.lockscreen.entity;

import android.os.BatteryManager;

/**
 * Battery state from an ACTION_BATTERY_CHANGED broadcast: status is a BatteryManager status value,
 * level runs from 0 to scale.
 */
public class Battery {
    private int status;
    private int level;
    private int scale;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * A full battery counts as charging, as in BatteryView.
     */
    public boolean isCharging() {
        // Every other status, such as discharging, not charging or unknown, reads as not charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * Truncated percentage, e.g. level 45 of scale 50 gives 90. A scale of 0 gives 0.
     */
    public int getBatteryPercentage() {
        if (scale == 0) {
            return 0;
        }
        // The cast truncates toward zero, so level 2 of scale 3 gives 66, not 67.
        return (int) ((level * 100.0) / scale);
    }
}
