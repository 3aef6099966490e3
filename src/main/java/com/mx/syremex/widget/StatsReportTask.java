/*
 * Reads every row of statisticsad and reports each as an open event through reportEvent, which
 * adds the stored show count; AdReportTask deletes the row once the upload succeeds.
 */
package com.mx.syremex.widget;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class StatsReportTask implements Runnable {

    StatsReportTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db");
        Cursor cursor = db.query("statisticsad", DbColumns.AD_COLUMNS, null, null, null, null, null);

        // With no rows the cursor is only closed and nothing is sent.
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            ArrayList<StatRecord> stats = new ArrayList<StatRecord>();
            while (cursor.moveToNext()) {
                StatRecord record = new StatRecord(manager);
                record.adId = cursor.getInt(cursor.getColumnIndex("adid"));
                record.adTitle = cursor.getString(cursor.getColumnIndex("adtitle"));
                record.adUrl = cursor.getString(cursor.getColumnIndex("adurl"));
                stats.add(record);
            }
            if (cursor != null) {
                cursor.close();
            }

            // Rows are copied out and the cursor closed first, because each reportEvent queries
            // the same table again; reports made while a ShowCountTask runs are dropped.
            for (StatRecord st : stats) {
                manager.reportEvent(AdEventType.TYPE_OPEN, st.adId, st.adTitle, st.adUrl);
            }
        }
    }

    final AdManager manager;
}
