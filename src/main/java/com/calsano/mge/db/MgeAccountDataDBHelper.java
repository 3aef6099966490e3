/*
 * Keeps, for each account name, one text value of played games and one of favourite games in two
 * SQLite tables of mge_account_data.db, through a single process-wide instance. Each writer
 * replaces that account's whole row in its table. Both readers go through one private query and
 * return the stored text, or null when the account has none.
 */
package com.calsano.mge.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Each account's played and favourite game lists (columns account, data).
 */
public class MgeAccountDataDBHelper extends SQLiteOpenHelper {
    private static final String PLAYED = "played";
    private static final String FAVOURITE = "favourite";
    private static MgeAccountDataDBHelper sInstance;

    private MgeAccountDataDBHelper(Context context) {
        super(context, "mge_account_data.db", null, 1);
    }

    public static synchronized MgeAccountDataDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MgeAccountDataDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PLAYED + " (account TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + FAVOURITE + " (account TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void updatePlayedGame(ContentValues values, String account) {
        // The account column must be set in values; account is the primary key, so writing an
        // existing account replaces its old data instead of adding a row.
        getWritableDatabase().insertWithOnConflict(PLAYED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateFavouriteGame(ContentValues values, String account) {
        getWritableDatabase().insertWithOnConflict(FAVOURITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String getPlayedGame(String account) {
        return get(PLAYED, account);
    }

    public String getFavouriteGame(String account) {
        return get(FAVOURITE, account);
    }

    /**
     * The two tables have the same columns, so one query serves both; table is only ever one of
     * the two constants.
     */
    private String get(String table, String account) {
        Cursor c = getReadableDatabase().query(table, new String[] {"data"}, "account = ?",
                new String[] {account}, null, null, null);
        try {
            // Null when the account has no row yet.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
