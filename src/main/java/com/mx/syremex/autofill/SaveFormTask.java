/*
 * Writes one credential row per host into the mxautofill table on a background thread. It inserts
 * when no row has the host and otherwise updates every row with that host, overwriting username
 * and password. The password arrives already encrypted from saveForm. Errors are logged and
 * dropped, and the cursor is closed in every case.
 */
package com.mx.syremex.autofill;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.BrowserDatabaseHelper;

final class SaveFormTask implements Runnable {
    final String host;
    final String username;
    final String password;
    final AutoFill owner;

    SaveFormTask(AutoFill owner, String host, String username, String password) {
        this.owner = owner;
        this.host = host;
        this.username = username;
        this.password = password;
    }

    @Override
    public final void run() {
        Cursor cursor = null;
        SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();

        try {
            // Only this query's row count is used, to choose between insert and update.
            cursor = database.rawQuery("select * from mxautofill where host =?", new String[]{this.host});
            if (cursor.getCount() <= 0) {
                ContentValues values = new ContentValues();
                values.put("host", this.host);
                values.put("username", this.username);
                values.put("password", this.password);
                database.insert("mxautofill", null, values);
            } else {
                ContentValues values = new ContentValues();
                values.put("host", this.host);
                values.put("username", this.username);
                values.put("password", this.password);
                String[] whereArgs = new String[]{this.host};
                // Example: saving host h twice with different passwords leaves one row holding the
                // second password.
                database.update("mxautofill", values, "host = ?", whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }
}
