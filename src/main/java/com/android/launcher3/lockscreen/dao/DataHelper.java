/*
 * Single shared access point for the lock screen's stored data. Simple flags and counters go to
 * Preferences. Notification and app rows go through a content provider whose URI is the app's
 * package name, then ".dao.NotificationProvider/", then a table name. Notifications live in two
 * tables with the same columns, a new one and an outmoded one, and an isRead argument of true
 * picks the outmoded table. The reading methods map each cursor row into an entity and close the
 * cursor in finally; on an exception they print it and return what was read so far.
 */
package com.android.launcher3.lockscreen.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.android.launcher3.lockscreen.entity.App;
import com.android.launcher3.lockscreen.entity.Notification;
import com.android.launcher3.lockscreen.service.NotificationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataHelper {
    public static final String KEY_NAME = "name";
    public static final String KEY_PKN = "pkn";

    private DataHelper() {
    }


    /**
     * Created eagerly when the class loads and returned by getInstance. The class holds no data
     * fields, so every call works only on the Context passed in.
     */
    private static final DataHelper instance = new DataHelper();

    public static DataHelper getInstance() {
        return instance;
    }


    /**
     * 设置loadApps
     *
     * @param loaded
     * @param context
     */
    public void setAppsLoaded(Context context, boolean loaded) {
        // Stored under "apps_load" in the Preferences file.
        Preferences.putBoolean(context, "apps_load", loaded);
    }

    public void setRated(Context context, boolean rated) {
        Preferences.putBoolean(context, "rated", rated);
    }

    public boolean getRated(Context context) {
        // Defaults to false when never set.
        return Preferences.getBoolean(context, "rated", false);
    }


    public void setLaunchCount(Context context, int count) {
        // Overwrites the stored count rather than adding to it; getLaunchCount returns 0 until the
        // first write.
        Preferences.putInt(context, "launch_count", count);

    }

    public int getLaunchCount(Context context) {
        return Preferences.getInt(context, "launch_count", 0);
    }

    public void setFunctionalDescription(Context context, boolean show) {
        Preferences.putBoolean(context, "functional_description_need_show", show);
    }

    public boolean getFunctionalDescription(Context context) {
        // Defaults to true, so the description counts as needing display until it is set to false.
        return Preferences.getBoolean(context, "functional_description_need_show", true);
    }

    /**
     * Returns two parallel lists: entry i under KEY_NAME is the label of the package at entry i
     * under KEY_PKN. The query asks for one row per package, sorted by _post_time descending. If
     * the resolver is null or nothing matches, both lists are empty but both keys are still
     * present.
     */
    public HashMap<String, List<String>> getNotificationApps(Context context, boolean isRead) {

        List<String> pkgs = new ArrayList<>();
        List<String> appNames = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // isRead true reads the outmoded table; false reads the new one.
        String tname = isRead ? DataOpenHelper.TABLE_OUTMODED_NOTIFICATION : DataOpenHelper.TABLE_NEW_NOTIFICATION;
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + tname);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            Cursor cursor = cr.query(uri, new String[]{"DISTINCT _pkn"}, null, null, "_post_time DESC");
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String pkn = cursor.getString(cursor.getColumnIndex("_pkn"));
                    // The label lookup runs before either add, so both lists stay the same length.
                    // A package that is no longer installed is skipped; the rows after it stay.
                    String appName;
                    try {
                        appName = pm.getApplicationInfo(pkn, 0).loadLabel(pm).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    }
                    pkgs.add(pkn);
                    appNames.add(appName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        // Built after the cursor work, so the map is returned even when the query failed.
        HashMap<String, List<String>> nMap = new HashMap<>();
        nMap.put(KEY_NAME, appNames);
        nMap.put(KEY_PKN, pkgs);
        return nMap;
    }

    /**
     * Returns every notification row whose _pkn equals pkn in the chosen table, sorted by
     * _post_time descending.
     */
    public List<Notification> getNotificationByAppNames(Context context, boolean isRead, String pkn) {

        List<Notification> ns = new ArrayList<>();
        String tname = isRead ? DataOpenHelper.TABLE_OUTMODED_NOTIFICATION : DataOpenHelper.TABLE_NEW_NOTIFICATION;
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + tname);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            Cursor cursor = cr.query(uri, null, "_pkn=?", new String[]{pkn}, "_post_time DESC");
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String appName = cursor.getString(cursor.getColumnIndex("_app_name"));
                    String pkgName = cursor.getString(cursor.getColumnIndex("_pkn"));
                    String title = cursor.getString(cursor.getColumnIndex("_title"));
                    String content = cursor.getString(cursor.getColumnIndex("_content"));
                    long postTime = cursor.getLong(cursor.getColumnIndex("_post_time"));
                    // Any positive stored value means clearable. Rows that existed before the
                    // version 2 upgrade got 0 and read as not clearable.
                    boolean clearable = cursor.getInt(cursor.getColumnIndex("_clearable")) > 0;
                    // The constructor takes content before title, the reverse of the column reads
                    // above.
                    ns.add(new Notification(pkgName, appName, content, title, postTime, clearable));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        return ns;
    }

    /**
     * Sends a cancel broadcast for every stored post time of this package in the new table, then
     * in the outmoded table. The rows themselves are not deleted here.
     */
    public void removeGroupNotifications(Context context, String pkName) {
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + DataOpenHelper.TABLE_NEW_NOTIFICATION);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Cursor cursor;
        if (cr != null) {
            // Each matching row yields one cancel broadcast keyed by package name and post time.
            cursor = cr.query(uri, null, "_pkn=?", new String[]{pkName}, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    long postTime = cursor.getLong(cursor.getColumnIndex("_post_time"));
                    NotificationService.sendCancelNotificationBroadcast(context, pkName, postTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
        // The same scan repeats on the outmoded table, so a package and post time stored in both
        // tables is broadcast twice.
        uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + DataOpenHelper.TABLE_OUTMODED_NOTIFICATION);
        cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            cursor = cr.query(uri, null, "_pkn=?", new String[]{pkName}, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    long postTime = cursor.getLong(cursor.getColumnIndex("_post_time"));
                    NotificationService.sendCancelNotificationBroadcast(context, pkName, postTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
    }

    /**
     * Broadcasts a cancel for every row of the outmoded table, whatever its package, and leaves
     * the rows in place.
     */
    public void removeAllOutmodeNotifications(Context context) {
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + DataOpenHelper.TABLE_OUTMODED_NOTIFICATION);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            Cursor cursor = cr.query(uri, null, null, null, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String pkName = cursor.getString(cursor.getColumnIndex("_pkn"));
                    long postTime = cursor.getLong(cursor.getColumnIndex("_post_time"));
                    NotificationService.sendCancelNotificationBroadcast(context, pkName, postTime);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }
    }


    /**
     * 添加app
     *
     * @param app
     * @param context
     */
    public void addApp(Context context, App app) {
        // Inserts the app only when no row has its package name yet, so adding the same package
        // twice keeps one row. If the query returns a null cursor, nothing is inserted.
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + DataOpenHelper.TABLE_APP);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            Cursor cursor = cr.query(uri, null, "_pkn=?", new String[]{app.getPackageName()}, null);
            // moveToNext returning false on a fresh cursor means there were zero matches.
            if (cursor != null && !cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("_name", app.getName());
                values.put("_pkn", app.getPackageName());
                values.put("_icon", app.getIcon());
                cr.insert(uri, values);
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * 移除app.
     *
     * @param context
     */
    public void removeApp(Context context, String pkn) {
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + DataOpenHelper.TABLE_APP);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            // Deletes every row with this package name; if none match, nothing is deleted.
            cr.delete(uri, "_pkn=?", new String[]{pkn});
        }
    }


    /**
     * 得到app通知显示列表.
     *
     * @param context
     * @return
     */
    public List<App> getApps(Context context) {
        // Returns every app row in the order the provider yields them, or an empty list if the
        // resolver is null.
        List<App> apps = new ArrayList<>();
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + DataOpenHelper.TABLE_APP);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            Cursor cursor = cr.query(uri, null, null, null, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("_name"));
                    String pkn = cursor.getString(cursor.getColumnIndex("_pkn"));
                    String icon = cursor.getString(cursor.getColumnIndex("_icon"));
                    // The App constructor takes the package name first, then the name and the
                    // icon.
                    apps.add(new App(pkn, name, icon));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        return apps;
    }

    /**
     * Removes the notification.
     *
     * @param pkName
     * @param context
     * @param isRead
     */
    public void removeNotification(Context context, String pkName, long postTime, boolean isRead) {
        // A notification is identified by package name plus post time; the time is passed as its
        // decimal string in the selection arguments.
        String tName = DataOpenHelper.TABLE_NEW_NOTIFICATION;
        if (isRead) {
            tName = DataOpenHelper.TABLE_OUTMODED_NOTIFICATION;
        }
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + tName);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null)
            cr.delete(uri, "_pkn=? and _post_time=?", new String[]{pkName, Long.toString(postTime)});
    }

    /**
     * 根据isRead状态 查询通知消息
     *
     * @param context
     * @param isRead
     * @return
     */
    public List<Notification> getNotifications(Context context, boolean isRead) {

        List<Notification> notificationList = new ArrayList<>();
        String tName = DataOpenHelper.TABLE_NEW_NOTIFICATION;
        if (isRead) {
            tName = DataOpenHelper.TABLE_OUTMODED_NOTIFICATION;
        }
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + tName);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            // No sort order is passed, so rows come in the provider's default order, unlike the
            // per-package query above.
            Cursor cursor = cr.query(uri, null, null, null, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String appName = cursor.getString(cursor.getColumnIndex("_app_name"));
                    String pkgName = cursor.getString(cursor.getColumnIndex("_pkn"));
                    String title = cursor.getString(cursor.getColumnIndex("_title"));
                    String content = cursor.getString(cursor.getColumnIndex("_content"));
                    long postTime = cursor.getLong(cursor.getColumnIndex("_post_time"));
                    boolean clearable = cursor.getInt(cursor.getColumnIndex("_clearable")) > 0;
                    Notification notification = new Notification(pkgName, appName, content, title, postTime, clearable);
                    notificationList.add(notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed())
                    cursor.close();
            }
        }

        return notificationList;
    }

    /**
     * Replaces the whole chosen table: all rows are deleted, then the list is written in one
     * bulkInsert. An empty list leaves the table empty.
     */
    public void setNotifications(Context context, List<Notification> notifications, boolean isRead) {
        String tName = DataOpenHelper.TABLE_NEW_NOTIFICATION;
        if (isRead) {
            tName = DataOpenHelper.TABLE_OUTMODED_NOTIFICATION;
        }
        Uri uri = Uri.parse("content://" + context.getPackageName() + ".dao.NotificationProvider/" + tName);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        if (cr != null) {
            cr.delete(uri, null, null);
            // One ContentValues per notification, at the same index as in the list.
            ContentValues[] values = new ContentValues[notifications.size()];
            for (int i = 0; i < notifications.size(); i++) {
                values[i] = new ContentValues();
                values[i].put("_pkn", notifications.get(i).getPackageName());
                values[i].put("_app_name", notifications.get(i).getAppName());
                values[i].put("_title", notifications.get(i).getTitle());
                values[i].put("_content", notifications.get(i).getContent());
                values[i].put("_post_time", notifications.get(i).getPostTime());
                // The boolean goes in as is; the reading methods read it back through getInt and
                // treat any value above 0 as true.
                values[i].put("_clearable", notifications.get(i).isClearable());
            }
            cr.bulkInsert(uri, values);
        }

    }

    /**
     * The type Data open helper.
     * <p/>
     */
    public static class DataOpenHelper extends SQLiteOpenHelper {


        /**
         * The constant DB_NAME.
         */
        static final String DB_NAME = "data_helper.db";
        /**
         * The constant DB_VERSION.
         */
        static final int DB_VERSION = 2;
        /**
         * The constant TABLE_NEW_NOTIFICATION.
         */
        static final String TABLE_NEW_NOTIFICATION = "new_notification_table";
        /**
         * The constant TABLE_OUTMODED_NOTIFICATION.
         */
        static final String TABLE_OUTMODED_NOTIFICATION = "outmoded_notification_table";
        /**
         * The constant TABLE_APP.
         */
        static final String TABLE_APP = "app_table";

        /**
         * Names the table with keyid and _index columns that onCreate creates.
         */
        static final String TABLE_THEME_INDEX = "theme_index";

        /**
         * Instantiates a new Data open helper.
         *
         * @param context the context
         */
        DataOpenHelper(Context context) {
            // On first open, SQLiteOpenHelper calls onCreate for a new database file, or onUpgrade
            // when the stored version is below DB_VERSION.
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * The table names in these statements are literals and must stay equal to the constants
         * above. Every data column is varchar, including _post_time and _clearable, and each table
         * has an autoincrement keyid.
         */
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table theme_index (keyid integer primary key autoincrement,_index varchar)");
            db.execSQL("create table app_table (keyid integer primary key autoincrement,_name varchar, _pkn varchar, _icon varchar)");
            db.execSQL("create table new_notification_table (keyid integer primary key autoincrement,_pkn varchar, _app_name varchar, _title varchar,  _content varchar, _post_time varchar, _clearable varchar)");
            db.execSQL("create table outmoded_notification_table (keyid integer primary key autoincrement,_pkn varchar, _app_name varchar, _title varchar,  _content varchar, _post_time varchar, _clearable varchar)");
        }

        /**
         * Only the step up from version 1 exists: it adds _clearable, defaulting to 0, to both
         * notification tables. Fresh databases already get that column from onCreate. A later
         * version needs its own oldVersion check after this one.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if (oldVersion < 2) {
                db.execSQL("ALTER TABLE " + DataOpenHelper.TABLE_NEW_NOTIFICATION + " ADD _clearable varchar default 0");
                db.execSQL("ALTER TABLE " + DataOpenHelper.TABLE_OUTMODED_NOTIFICATION + " ADD _clearable varchar default 0");

            }

        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            // Delegates unchanged to SQLiteOpenHelper.
            return super.getReadableDatabase();
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            // Delegates unchanged to SQLiteOpenHelper.
            return super.getWritableDatabase();
        }
    }

}
