package com.android.launcher3.lockscreen.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The type Preferences.
 */
public class Preferences {
    /**
     * The constant preferencesName.
     */
    public static final String preferencesName = "MyPreferences";

    /**
     * Put string.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putString(Context context, String key, String value) {
        // Every method opens the same private file, preferencesName. Renaming it leaves existing
        // values in the old file.
        try {
            SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            // apply writes to disk in the background but updates memory at once, so a following
            // get sees the new value. Any exception here is only logged.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get string.
     *
     * @param context the context
     * @param key     the key
     * @param df      the df
     * @return the string
     */
    public static String getString(Context context, String key, String df) {
        // Getters have no try block. Reading a key that was stored with another type throws
        // ClassCastException.
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return settings.getString(key, df);
    }

    /**
     * Put boolean.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get boolean.
     *
     * @param context the context
     * @param key     the key
     * @param df      the df
     * @return the boolean
     */
    public static boolean getBoolean(Context context, String key, boolean df) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // df is returned only when the key is absent, not when a stored value differs from it.
        return settings.getBoolean(key, df);
    }

    /**
     * Put int.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putInt(Context context, String key, int value) {
        try {
            SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get int.
     *
     * @param context the context
     * @param key     the key
     * @param df      the df
     * @return the int
     */
    public static int getInt(Context context, String key, int df) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return settings.getInt(key, df);
    }

    /**
     * Put long.
     *
     * @param context the context
     * @param key     the key
     * @param value   the value
     */
    public static void putLong(Context context, String key, long value) {
        try {
            SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get long.
     *
     * @param context the context
     * @param key     the key
     * @param df      the df
     * @return the long
     */
    public static long getLong(Context context, String key, long df) {
        SharedPreferences settings = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        return settings.getLong(key, df);
    }

}
