/*
 * Every call opens the same private "launcher_custom" file and reads or writes a single key. Each
 * type has a get/save pair, keyed by plain strings that callers across the app share; Launcher,
 * for example, keeps its last wallpaper theme code here. Writes go through apply, so a read right
 * after a save already sees the new value, while the disk write finishes in the background.
 */
package com.android.launcher3.aboutcustom;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for the launcher's own settings, all kept in one preferences file. The
 * overloads without a default read a missing key as "" or 0.
 */
public class SharePreferenceUtils {
    private static final String FILE_NAME = "launcher_custom";

    /**
     * getSharedPreferences returns a cached instance for each file name, so opening it on every
     * access stays cheap.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply reports no failure to the caller.
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as 0; there is no int overload that takes another default.
     */
    public static int getInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getSp(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
