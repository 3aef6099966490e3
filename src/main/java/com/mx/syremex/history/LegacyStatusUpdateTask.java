/*
 * Background task, queued by HistoryDatabase.scheduleTasks, that resets every history row with
 * status 3 to status 0.
 */
package com.mx.syremex.history;

import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.BrowserDatabaseHelper;

final class LegacyStatusUpdateTask implements Runnable {

    @Override
    public final void run() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getUserDatabase();
        String sql = "UPDATE history SET status=0 WHERE status=3";
        String msg = "updateLegacyStatus " + sql;
        db.execSQL(sql);
    }
}
