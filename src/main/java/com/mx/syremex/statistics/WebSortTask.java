/*
 * Counts occurrences of each (sort, content) pair under the fixed event type 3 in
 * statisticswebsort. The first time a row is inserted with eventcount 1; after that the count is
 * raised by one.
 */
package com.mx.syremex.statistics;

import android.database.Cursor;
import android.net.Uri;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;

final class WebSortTask implements Runnable {
  final StatisticsManager manager;
  final String eventContent;
  final String eventSort;
  final int eventType;

  WebSortTask(StatisticsManager statisticsManager, String eventContent, String eventSort) {
    this.manager = statisticsManager;
    this.eventContent = eventContent;
    this.eventSort = eventSort;
    // Every instance uses type 3; the constructor offers no way to choose another.
    this.eventType = 3;
  }

  @Override
  public final void run() {
    String eventContent = this.eventContent;
    String eventSort = this.eventSort;
    int eventType = this.eventType;
    String sql;
    // Both strings are URL-encoded, so the lookup, the insert and the update all use the same
    // stored form.
    eventContent = Uri.encode(eventContent);
    eventSort = Uri.encode(eventSort);
    int count = 0;
    Cursor cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticswebsort", DbColumns.EVENT_SORT_COLUMNS, "eventtype=? and eventcontent=? and eventsort=?", new String[]{Integer.toString(eventType), eventContent, eventSort}, null, null, null);
    if (cursor.moveToFirst()) {
      count = cursor.getInt(cursor.getColumnIndex("eventcount"));
    }

    cursor.close();
    // Uri.encode keeps apostrophes, so they are doubled for the SQL literals
    String sqlContent = eventContent.replace("'", "''");
    String sqlSort = eventSort.replace("'", "''");
    // For example, ("news", "x") first inserts eventcount 1, and the next identical call updates
    // it to 2. The same content with a different sort gets its own row.
    if (count == 0) {
      sql = "insert into statisticswebsort (eventtype, eventsort, eventcontent, eventcount, timestamp) values(\'" + eventType + "\', \'" + sqlSort + "\',\'" + sqlContent + "\',\'" + (count + 1) + "\', " + System.currentTimeMillis() + ");";
    } else {
      sql = "update statisticswebsort set eventcount=" + (count + 1) + " where eventtype=" + eventType + " and eventsort=\'" + sqlSort + "\'" + " and eventcontent=\'" + sqlContent + "\'";
    }
    StatisticsManager.execSql(sql);
  }
}
