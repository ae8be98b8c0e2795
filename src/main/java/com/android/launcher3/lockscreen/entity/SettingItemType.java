/*
 * Integer view-type codes that the settings entities return from getItemType.
 */
package com.android.launcher3.lockscreen.entity;

public interface SettingItemType {
    int TYPE_EXPANDABLE = 0;
    int TYPE_SETTING = 2;
    int TYPE_THEME = 3;
    int TYPE_AIN_AD = 4;
    int TYPE_NOTIFICATION = 5;
}
