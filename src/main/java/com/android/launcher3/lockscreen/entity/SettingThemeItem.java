/*
 * A theme row for the settings list. It is a SettingItem that reports the theme view type and also
 * carries the string resource id of that theme's default slide-to-unlock text. Theme builds
 * instances of it.
 */
package com.android.launcher3.lockscreen.entity;

public class SettingThemeItem extends SettingItem {

    /**
     * Stays 0 until setSlideToUnlockDefaultTextId is called, because no constructor sets it. Theme
     * sets it on each item it returns.
     */
    private int slideToUnlockDefaultTextId;

    public SettingThemeItem(int id) {
        super(id);
    }

    public SettingThemeItem(int id, boolean switchAble, boolean checked) {
        super(id, switchAble, checked);
    }

    public SettingThemeItem(int id, boolean checked) {
        super(id, checked);
    }

    public SettingThemeItem(int id, String title, boolean checked) {
        super(id, title, checked);
    }

    @Override
    public int getItemType() {
        return SettingItemType.TYPE_THEME;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    public int getSlideToUnlockDefaultTextId() {
        return slideToUnlockDefaultTextId;
    }

    public void setSlideToUnlockDefaultTextId(int slideToUnlockDefaultTextId) {
        this.slideToUnlockDefaultTextId = slideToUnlockDefaultTextId;
    }
}
