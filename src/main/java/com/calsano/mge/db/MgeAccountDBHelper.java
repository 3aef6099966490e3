/*
 * Stores key/value strings for the game center's accounts in one SQLite table of the database
 * mge_account.db, shared through a single process-wide instance. update writes a row and replaces
 * any row that has the same key; getValue reads one value back by key.
 */
package com.calsano.mge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Key/value table of the game center's accounts (login_key, login_value).
 */
public class MgeAccountDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "login";
    private static MgeAccountDBHelper sInstance;

    private MgeAccountDBHelper(Context context) {
        super(context, "mge_account.db", null, 1);
    }

    public static synchronized MgeAccountDBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context keeps the long-lived singleton from holding on to an
            // activity.
            sInstance = new MgeAccountDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (login_key TEXT PRIMARY KEY, login_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void update(ContentValues values, String key) {
        // The row's login_key comes from values; login_key is the primary key, so an existing row
        // with that key is replaced whole.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getValue(String key) {
        Cursor c = getReadableDatabase().query(TABLE, new String[] {"login_value"}, "login_key = ?",
                new String[] {key}, null, null, null);
        try {
            // Null when no row has the key; the primary key allows at most one.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
