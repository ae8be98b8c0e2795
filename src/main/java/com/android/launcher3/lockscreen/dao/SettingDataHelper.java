/*
 * Stores lock-screen and launcher settings in a local SQLite database and reads them back. Each
 * static method opens its own SettingOpenHelper, runs one query, and closes the cursor and the
 * database in finally, so no connection is held between calls. The preferences, launcher-settings
 * and wallpaper tables are each handled as a single row that setters update or insert, while the
 * slide-text table keeps one row per theme id. Getters turn columns into entity objects. On an
 * empty table or a caught exception, the preference getters return built-in defaults and the
 * wallpaper getter returns null.
 */
package com.android.launcher3.lockscreen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.android.launcher3.lockscreen.entity.SettingPreferences;
import com.android.launcher3.lockscreen.entity.SettingThemePreferences;
import com.android.launcher3.lockscreen.entity.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

public class SettingDataHelper {

    /**
     * Writes every field of preferences into the single preferences row. Booleans go into
     * ContentValues as 1 or 0, and getSettingPreferences reads them back with getInt. A null
     * preferences argument throws inside the try, the exception is printed, and nothing is
     * written.
     */
    public static void setSettingPreferences(Context context, SettingPreferences preferences) {
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        // getReadableDatabase is also used for writes. SQLiteOpenHelper normally returns a
        // writable database from it and falls back to read-only only when it cannot open for
        // writing, in which case the update or insert throws and is printed.
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_PREFERENCES;
        Cursor cursor = null;
        try{
            String sql = "select * from "+table;

            ContentValues values = new ContentValues();
            values.put("_lock_enabled",preferences.isLockEnabled());
            values.put("_using_theme_index",preferences.getUsingThemeIndex());
            values.put("_pass_code_enabled",preferences.isPassCodeEnabled());
            values.put("_foreground_enabled",preferences.isForeground());
            values.put("_notificationClickEnabled",preferences.isNotificationClickEnabled());
            values.put("_passCodeValues",preferences.getPassCodeValues());
            values.put("_vibration",preferences.isVibration());
            values.put("_unlockSound",preferences.isUnlockSound());
            values.put("_twentyFourFormat",preferences.isTwentyFourFormat());
            values.put("_batteryPercentage",preferences.isBatteryPercentage());
            values.put("_carrier",preferences.getCarrier());
            values.put("_private_notification",preferences.isPrivateNotification());
            values.put("_music_control_enabled",preferences.isMusicControlEnabled());

            // The table holds a single row: update it if present, otherwise create it
            cursor = db.rawQuery(sql,null);
            if (cursor != null && cursor.moveToNext()) {
                // An update with no where clause rewrites every row. Inserts happen only when the
                // table is empty, so the table keeps one row as long as it is written only through
                // this method.
                db.update(table,values,null,null);
            } else {
                db.insert(table,null,values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database. The null checks let the finally block run
            // even when rawQuery itself failed and cursor is still null.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Reads the first preferences row and converts each stored value back to its type; an integer
     * column counts as true when greater than zero, so 1 gives true and 0 gives false.
     * getColumnIndex returns -1 for an absent column, and the following getInt then throws. That
     * exception is caught and the method falls through to the defaults, as it does for an empty
     * table.
     */
    public static SettingPreferences getSettingPreferences(Context context) {
        SettingPreferences preferences = null;
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_PREFERENCES;
        Cursor cursor = null;
        try{
            String sql = "select * from "+table;
            cursor = db.rawQuery(sql,null);

            if (cursor != null && cursor.moveToNext()) {
                int _lock_enabled = cursor.getInt(cursor.getColumnIndex("_lock_enabled"));
                boolean isLockEnabled = (_lock_enabled > 0);

                int _foreground_enabled = cursor.getInt(cursor.getColumnIndex("_foreground_enabled"));
                boolean isForeground = (_foreground_enabled > 0);

                int usingTheme = cursor.getInt(cursor.getColumnIndex("_using_theme_index"));

                int _pass_code_enabled = cursor.getInt(cursor.getColumnIndex("_pass_code_enabled"));
                boolean isPassCodeEnabled = (_pass_code_enabled > 0);

                int _notificationClickEnabled = cursor.getInt(cursor.getColumnIndex("_notificationClickEnabled"));
                boolean isNotificationClickEnabled = (_notificationClickEnabled > 0);

                String _passCodeValues = cursor.getString(cursor.getColumnIndex("_passCodeValues"));

                int _vibration = cursor.getInt(cursor.getColumnIndex("_vibration"));
                boolean isVibration = (_vibration > 0);

                int _unlockSound = cursor.getInt(cursor.getColumnIndex("_unlockSound"));
                boolean isUnlockSound = (_unlockSound > 0);

                int _twentyFourFormat = cursor.getInt(cursor.getColumnIndex("_twentyFourFormat"));
                boolean isTwentyFourFormat = (_twentyFourFormat > 0);

                int _batteryPercentage = cursor.getInt(cursor.getColumnIndex("_batteryPercentage"));
                boolean isBatteryPercentage = (_batteryPercentage > 0);

                String carrier = cursor.getString(cursor.getColumnIndex("_carrier"));
                int _private_notification = cursor.getInt(cursor.getColumnIndex("_private_notification"));
                boolean isPrivateNotification = (_private_notification > 0);
                int _music_control_enabled = cursor.getInt(cursor.getColumnIndex("_music_control_enabled"));
                boolean isMusicControlEnabled = (_music_control_enabled > 0);

                // Argument order, matching the default call below: lock, theme index, pass code,
                // foreground, notification click, pass code values, vibration, unlock sound,
                // 24-hour format, battery percentage, carrier, private notification, music
                // control.
                preferences = new SettingPreferences(isLockEnabled, usingTheme,isPassCodeEnabled,isForeground,isNotificationClickEnabled,_passCodeValues,isVibration,isUnlockSound,isTwentyFourFormat,isBatteryPercentage,carrier,isPrivateNotification,isMusicControlEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        // Defaults when nothing has been stored yet
        if (preferences == null) {
            // Defaults by position, also used after a failed read: lock on, theme 0, pass code
            // off, foreground on only at API level N_MR1 (25) or higher, notification click on,
            // empty pass code values, vibration and unlock sound off, 24-hour format and battery
            // percentage on, empty carrier, private notification off, music control on.
            preferences = new SettingPreferences(true,0, false, Build.VERSION.SDK_INT>=Build.VERSION_CODES.N_MR1, true,"",false,false,true,true,"",false,true);
        }

        return preferences;
    }

    /**
     * Uses the same single-row update-or-insert as setSettingPreferences, for the one launcher
     * setting; the boolean is stored as 1 or 0.
     */
    public static void setLauncherSettingsPreferences(Context context, LauncherSettingPreferences preferences) {
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_LAUNCHER_SETTINGS;
        Cursor cursor = null;
        try{
            String sql = "select * from "+table;

            ContentValues values = new ContentValues();
            values.put("_enable_ios_status",preferences.isIosStatusEnabled());

            cursor = db.rawQuery(sql,null);
            if (cursor != null && cursor.moveToNext()) {
                db.update(table,values,null,null);
            } else {
                db.insert(table,null,values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns false when no row exists or the read fails, even though the column is created with
     * default 1. That column default fills only rows inserted without the value, and
     * setLauncherSettingsPreferences always supplies it.
     */
    public static LauncherSettingPreferences getLauncherSettingPreferences(Context context) {
        LauncherSettingPreferences preferences = null;
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_LAUNCHER_SETTINGS;
        Cursor cursor = null;
        try{
            String sql = "select * from "+table;
            cursor = db.rawQuery(sql,null);

            if (cursor != null && cursor.moveToNext()) {
                int _enable_ios_status = cursor.getInt(cursor.getColumnIndex("_enable_ios_status"));
                boolean isIosStatusEnabled = (_enable_ios_status > 0);
                preferences = new LauncherSettingPreferences(isIosStatusEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        if (preferences == null) {
            preferences = new LauncherSettingPreferences(false);
        }
        return preferences;
    }

    /**
     * Returns null rather than a default when the wallpaper table is empty or the read fails, so
     * callers must handle null. The timestamp is read back from its varchar column as a long by
     * getLong.
     */
    public static WallpaperItem getWallpaperItem(Context context) {
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_WALLPAPER;
        Cursor cursor = null;
        WallpaperItem wallpaperItem = null;
        try{
            String sql = "select * from "+table;
            cursor = db.rawQuery(sql,null);
            if (cursor != null && cursor.moveToNext()) {
                String url = cursor.getString(cursor.getColumnIndex("_wallpaper_url"));
                long timestamp = cursor.getLong(cursor.getColumnIndex("_timestamp"));
                wallpaperItem = new WallpaperItem(url,timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return wallpaperItem;
    }

    /**
     * Updates or inserts the single wallpaper row with the given URL and timestamp. A null
     * wallpaperItem throws inside the try and the exception is only printed.
     */
    public static void setWallpaperItem(Context context, WallpaperItem wallpaperItem) {
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_WALLPAPER;
        Cursor cursor = null;
        try{
            String sql = "select * from "+table;
            ContentValues values = new ContentValues();
            values.put("_wallpaper_url",wallpaperItem.getUrl());
            values.put("_timestamp",wallpaperItem.getTimestamp());

            cursor = db.rawQuery(sql,null);
            if (cursor != null && cursor.moveToNext()) {
                db.update(table,values,null,null);
            } else {
                db.insert(table,null,values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Stores one slide text per theme. The theme id is compared as a string; for example, theme id
     * 3 is bound as "3", which matches what the varchar _theme_id column holds after an insert.
     */
    public static void setSettingSlideTexts(Context context,SettingThemePreferences preferences) {
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_SLIDE_TEXT;
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put("_text",preferences.getSlideText());

            // One row per theme: update the theme's row if present, otherwise create it
            cursor = db.rawQuery("select * from "+table + " where _theme_id=?" , new String[]{preferences.getThemeId() + ""});
            if (cursor != null && cursor.moveToNext()) {
                db.update(table,values,"_theme_id=?",new String[]{preferences.getThemeId() + ""});
            } else {
                // _theme_id is added only for the insert. The update already selects the row by
                // that id, so only _text changes there.
                values.put("_theme_id",preferences.getThemeId());
                db.insert(table,null,values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    /**
     * Returns one SettingThemePreferences per stored row, in query order. An empty table gives an
     * empty list, not null, and an exception in the middle of the loop leaves the rows read before
     * it in the list.
     */
    public static List<SettingThemePreferences> getSettingSlideTexts(Context context) {
        List<SettingThemePreferences> list = new ArrayList<>();
        SettingOpenHelper openHelper = new SettingOpenHelper(context);
        SQLiteDatabase db = openHelper.getReadableDatabase();
        String table = SettingOpenHelper.TABLE_SLIDE_TEXT;
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("select * from "+table,null);

            while (cursor != null && cursor.moveToNext()) {
                int themeId = cursor.getInt(cursor.getColumnIndex("_theme_id"));
                String text = cursor.getString(cursor.getColumnIndex("_text"));
                SettingThemePreferences preferences = new SettingThemePreferences(themeId,text);
                list.add(preferences);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return list;
    }
}
