/*
 * Exposes DataHelper's SQLite tables through the ContentProvider interface. Each operation opens
 * the database from one DataOpenHelper and names the table by the Uri's first path segment, and
 * results and row counts come straight from SQLiteDatabase.
 */
package com.android.launcher3.lockscreen.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the tables of DataHelper.DataOpenHelper at
 * content://&lt;package&gt;.dao.NotificationProvider/&lt;table&gt;, where the first path segment
 * is the table name. Projection, selection and sort order go to SQLite as given.
 */
public class NotificationProvider extends ContentProvider {
    private DataHelper.DataOpenHelper openHelper;

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the database; SQLiteOpenHelper opens it on the first
        // getReadableDatabase or getWritableDatabase call.
        openHelper = new DataHelper.DataOpenHelper(getContext());
        return true;
    }

    private String getTableName(Uri uri) {
        // A Uri with no path segments makes get(0) throw IndexOutOfBoundsException.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = openHelper.getReadableDatabase();
        // groupBy and having are always null, so callers cannot group rows through this provider.
        return db.query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        long id = db.insert(getTableName(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so the returned Uri then ends in /-1.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // A null selection deletes every row of the table; the return value is the number of rows
        // removed.
        return db.delete(getTableName(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        return db.update(getTableName(uri), values, selection, selectionArgs);
    }
}
