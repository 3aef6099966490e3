/*
 * Stores offline messages as rows of the "off_msg" table in the user database, keyed by server
 * path. saveMessage inserts a row, markRead sets status to 1, and hasMessage and countMessages
 * check existence and row count. Each call fetches the database from BrowserDatabaseHelper.
 */
package com.mx.syremex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class OffMessageStore {

    private static final String TAG = OffMessageStore.class.getSimpleName();

    /**
     * String.valueOf turns a null path into the text "null" for the query. Read and unread rows
     * both count as existing.
     */
    public static boolean hasMessage(String serverPath) {
        SQLiteDatabase userDB = BrowserDatabaseHelper.getInstance().getUserDatabase();
        String selection = "server_path=?";
        Cursor cursor = userDB.query("off_msg",
                DbColumns.SERVER_COLUMNS, selection, new String[] { String.valueOf(serverPath) }, null, null, null);
        boolean isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    /**
     * Counts every row regardless of status, and returns 0 when the cursor is null.
     */
    public final static int countMessages() {
        int count = 0;
        SQLiteDatabase userDB = BrowserDatabaseHelper.getInstance().getUserDatabase();
        final Cursor c = userDB.query("off_msg", null,
                null, null, null, null, null);
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    /**
     * A null or empty path is ignored. Nothing checks for an existing row, so saving the same path
     * twice adds two rows.
     */
    public static void saveMessage(String serverPath, String from) {
        if (!TextUtils.isEmpty(serverPath)) {
            SQLiteDatabase userDB = BrowserDatabaseHelper.getInstance().getUserDatabase();
            ContentValues values = new ContentValues();
            values.put("server_path", serverPath);
            values.put("from_dev_id", from);
            userDB.insert("off_msg", null, values);
        }
    }

    /**
     * Marks every row with that path as read.
     */
    public static void markRead(String serverPath) {
        if (!TextUtils.isEmpty(serverPath)) {
            SQLiteDatabase userDB = BrowserDatabaseHelper.getInstance().getUserDatabase();
            ContentValues values = new ContentValues();
            values.put("status", 1);
            String whereClause = "server_path=?";
            userDB.update("off_msg", values, whereClause, new String[] { serverPath });
        }
    }

}
