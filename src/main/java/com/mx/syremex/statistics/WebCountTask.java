/*
 * Keeps a counter for each (event type, content) pair in statisticswebcount. The URL-encoded
 * content is looked up, then a new row starts at 1 or the existing eventcount is raised by one.
 */
package com.mx.syremex.statistics;

import android.database.Cursor;
import android.net.Uri;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;

final class WebCountTask implements Runnable {
   final StatisticsManager manager;
   final String content;
   final int eventType;

   WebCountTask(StatisticsManager statisticsManager, String content, int type) {
      this.manager = statisticsManager;
      this.content = content;
      this.eventType = type;
   }

   @Override
   public final void run() {
      String eventContent = content;
      // Encoding makes the stored content match the lookup key; for example "a b" is stored and
      // searched as "a%20b".
      eventContent = Uri.encode(eventContent);
      int count = 0;
      Cursor cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticswebcount", DbColumns.EVENT_COUNT_COLUMNS, "eventtype=? and eventcontent=?", new String[]{Integer.toString(eventType), eventContent}, null, null, null);
      if(cursor.moveToFirst()) {
         count = cursor.getInt(cursor.getColumnIndex("eventcount"));
      }

      cursor.close();
      // Uri.encode keeps apostrophes, so they are doubled for the SQL literal
      String sqlContent = eventContent.replace("'", "''");
      String sql;
      // A count of 0 means no row exists, so the first call inserts eventcount 1 and the second
      // updates it to 2.
      if(count == 0) {
         sql = "insert into statisticswebcount (eventtype, eventcontent, eventcount, timestamp) values(\'" + eventType + "\', \'" + sqlContent + "\',\'" + (count + 1) + "\', " + System.currentTimeMillis() + ");";
      } else {
         sql = "update statisticswebcount set eventcount=" + (count + 1) + " where eventtype=" + eventType + " and eventcontent=\'" + sqlContent + "\'";
      }

      StatisticsManager.execSql(sql);
   }
}
