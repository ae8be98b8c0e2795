/*
 * Builds the fixed list of selectable lock-screen themes for the settings screen. Each item is
 * identified by a string resource id and carries the resource id of its default slide-to-unlock
 * text.
 */
package com.android.launcher3.lockscreen.entity;

import com.android.launcher3.R;

import java.util.ArrayList;
import java.util.List;

public class Theme {
    /**
     * Each call returns a new list holding two items in this order: the item titled by
     * settings_theme_ios12_x, then the one titled by settings_theme_phonex. Every item is built
     * switchable and unchecked, so no theme comes pre-selected. Callers have to mark the active
     * theme themselves.
     */
    public static List<SettingThemeItem> getSettingThemeItems() {
        List<SettingThemeItem> items = new ArrayList<>();
        SettingThemeItem ios12PhoneX = new SettingThemeItem(R.string.settings_theme_ios12_x, true, false);
        SettingThemeItem ios12Phone = new SettingThemeItem(R.string.settings_theme_ios12, true, false);
        ios12PhoneX.setSlideToUnlockDefaultTextId(R.string.ios12x_lock_swipe_unlock);
        ios12Phone.setSlideToUnlockDefaultTextId(R.string.ios12_lock_swipe_unlock);
        SettingThemeItem x = new SettingThemeItem(R.string.settings_theme_phonex, true, false);
        SettingThemeItem ios11 = new SettingThemeItem(R.string.settings_theme_phone8, true, false);
        SettingThemeItem ios11Legacy = new SettingThemeItem(R.string.settings_theme_phone7, true, false);
        x.setSlideToUnlockDefaultTextId(R.string.ios11x_lock_swipe_unlock);
        ios11.setSlideToUnlockDefaultTextId(R.string.ios11_lock_swipe_unlock);
        ios11Legacy.setSlideToUnlockDefaultTextId(R.string.ios11_lock_swipe_unlock);
        items.add(ios12PhoneX);
        items.add(x);
        return items;
    }
}
