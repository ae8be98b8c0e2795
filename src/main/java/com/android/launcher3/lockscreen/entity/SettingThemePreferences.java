/*
 * A settings-list entry that pairs a theme id with custom slide-to-unlock text. It reports the
 * expandable view type to the multi-item adapter.
 */
package com.android.launcher3.lockscreen.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SettingThemePreferences implements MultiItemEntity {
    private int themeId;
    /**
     * Starts as an empty String with the no-arg constructor. The two-arg constructor stores
     * whatever it is given, null included.
     */
    private String slideText = "";

    public SettingThemePreferences() {
    }

    public SettingThemePreferences(int themeId, String slideText) {
        this.themeId = themeId;
        this.slideText = slideText;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getSlideText() {
        return slideText;
    }

    public void setSlideText(String slideText) {
        this.slideText = slideText;
    }

    @Override
    public int getItemType() {
        return SettingItemType.TYPE_EXPANDABLE;
    }
}
