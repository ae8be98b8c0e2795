/*
 * Defines the settings database file name, its version and the four table names that
 * SettingDataHelper queries, and creates those tables the first time the database is opened.
 */
package com.android.launcher3.lockscreen.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "___setting.db";
    private static final int DB_VERSION = 1;

    /**
     * These are package-private, so SettingDataHelper in the same package can use the names
     * without exposing them outside the package.
     */
    static final String TABLE_SLIDE_TEXT = "table_slide_text";
    static final String TABLE_WALLPAPER = "table_wallpaper";
    static final String TABLE_PREFERENCES = "table_preferences";
    static final String TABLE_LAUNCHER_SETTINGS = "table_launcher_settings";

    public SettingOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. Every table has an autoincrement
        // keyid plus varchar data columns, and the cursor getters turn the stored booleans,
        // indexes and timestamps back into numbers.
        db.execSQL("create table "+TABLE_SLIDE_TEXT + " (keyid integer primary key autoincrement," +
                "_theme_id varchar, " +
                "_text varchar)");

        db.execSQL("create table "+TABLE_WALLPAPER + " (keyid integer primary key autoincrement," +
                "_wallpaper_url varchar, " +
                "_timestamp varchar)");

        db.execSQL("create table "+TABLE_PREFERENCES + " (keyid integer primary key autoincrement," +
                "_lock_enabled varchar, " +
                "_foreground_enabled varchar, " +
                "_using_theme_index varchar, " +
                "_pass_code_enabled varchar, " +
                "_notificationClickEnabled varchar, " +
                "_passCodeValues varchar, " +
                "_vibration varchar, " +
                "_unlockSound varchar, " +
                "_twentyFourFormat varchar, " +
                "_batteryPercentage varchar,  " +
                "_carrier varchar," +
                "_private_notification varchar," +
                "_music_control_enabled varchar)");

        // _enable_ios_status defaults to 1 for rows inserted without it.
        db.execSQL("create table "+TABLE_LAUNCHER_SETTINGS + "(keyid integer primary key autoincrement,_enable_ios_status varchar default 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Both overrides only delegate to SQLiteOpenHelper and do not change its behavior.
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }
}
