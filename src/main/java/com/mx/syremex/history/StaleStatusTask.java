/*
 * Background task that ages history statuses in one transaction: rows at 2 go to 0, then rows at 1
 * go to 2. A disk or other SQLite error is printed and the transaction rolls back.
 */
package com.mx.syremex.history;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.mx.syremex.BrowserDatabaseHelper;

final class StaleStatusTask implements Runnable {

    @Override
    public final void run() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        db.beginTransaction();
        try {
            // Must run before the 1-to-2 update. In the reverse order, rows just moved to 2 would
            // drop straight to 0.
            db.execSQL("UPDATE history SET status=0 WHERE status=2");
            db.execSQL("UPDATE history SET status=2 WHERE status=1");
            db.setTransactionSuccessful();
        } catch (SQLiteDiskIOException disk) {
            disk.printStackTrace();
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
