package com.android.launcher3.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.launcher3.gdtbanner.GsonUtil;
import com.android.launcher3.theme.ThemeActivity;

/**
 * The current theme code and per-theme data (versions, parsed ThemeBeans), kept in the "theme"
 * preferences file. Objects are stored as JSON.
 */
public class ThemePreferences {
    private static final String FIRST_LAUNCHER = "first_launcher";

    private SharedPreferences sp;

    private ThemePreferences(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(ThemeActivity.THEME_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The system keeps one SharedPreferences per file, so a new wrapper per call shares its state
     * and always belongs to the current application.
     */
    public static ThemePreferences getInstance(Context context) {
        return new ThemePreferences(context);
    }

    /**
     * 0 means no theme is applied; the bundled default theme is -1.
     */
    public long getCurrentThemeCode() {
        return sp.getLong(ThemeActivity.THEME_CODE, 0);
    }

    public void setCurrentThemeCode(long code) {
        sp.edit().putLong(ThemeActivity.THEME_CODE, code).apply();
    }

    /**
     * Returns 0 when nothing is stored under key.
     */
    public int extractData(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public <T> T extractData(String key, Class<T> clazz) {
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        return GsonUtil.getInstance().fromJson(json, clazz);
    }

    public void storeData(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void storeData(String key, Object value) {
        sp.edit().putString(key, GsonUtil.getInstance().toJson(value)).apply();
    }

    public void clearData(String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * True once the default theme has been imported.
     */
    public boolean getFirstLauncher() {
        return sp.getBoolean(FIRST_LAUNCHER, false);
    }

    public void setFirstLauncher() {
        sp.edit().putBoolean(FIRST_LAUNCHER, true).apply();
    }
}
