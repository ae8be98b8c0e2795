/*
 * Event object carrying a theme-switch flag and an optional message; msg stays null when the
 * one-argument constructor is used.
 */
package com.android.launcher3.event;

public class ThemeSwitchEvent {
    public boolean isSwitch;
    public  String msg;
    public ThemeSwitchEvent(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    public ThemeSwitchEvent(boolean isSwitch, String msg) {
        this.isSwitch = isSwitch;
        this.msg = msg;
    }
}
