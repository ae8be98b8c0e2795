/*
 * Wraps the private SharedPreferences file gdt_banner_config in typed get and set methods keyed by
 * plain strings. Every call looks the file up again through getSp, which the framework caches per
 * name, so this class holds no state of its own.
 */
package com.android.launcher3.gdtbanner;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors for the ad counters and banner data, all kept in one preferences file.
 * Missing keys read as 0, "" or the given default.
 */
public class GDTSharePreferenceUtils {
    private static final String FILE_NAME = "gdt_banner_config";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app's user id.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void setInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        getSp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getSp(context).getLong(key, 0L);
    }

    public static void setLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }
}
