package com.mx.syremex.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;

final class PurgeOldHistoryTask implements Runnable {

    @Override
    public final void run() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        Cursor cursor = db.query("history", DbColumns.BOOKMARK_COLUMNS, null, null, null, null,
                "last_visit desc");
        if (cursor != null) {
            try {
                // With more than 300 rows, moves to the row at position 300, the 301st newest.
                // Every row visited no later than that row is deleted. The query reads the whole
                // table.
                if (cursor.getCount() > HistoryDatabase.MAX_HISTORY_ENTRIES && cursor.moveToPosition(HistoryDatabase.MAX_HISTORY_ENTRIES)) {
                    db.delete("history", "last_visit<=?",
                            new String[] { cursor.getString(cursor.getColumnIndexOrThrow("last_visit")) });
                }
            } catch (SQLiteDiskIOException disk) {
                disk.printStackTrace();
            } finally {
                cursor.close();
            }
        }
    }
}
