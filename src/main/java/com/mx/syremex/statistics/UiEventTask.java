/*
 * Records a UI event only once. The content is URL-encoded, and statisticsue is searched for a row
 * with the same content and type. A row with a millisecond timestamp is inserted only if none
 * exists, so the table holds distinct events, not counts.
 */
package com.mx.syremex.statistics;

import android.database.Cursor;
import android.net.Uri;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;

final class UiEventTask implements Runnable {
   final StatisticsManager manager;
   final String content;
   final int eventType;

   UiEventTask(StatisticsManager statisticsManager, String content, int type) {
      this.manager = statisticsManager;
      this.content = content;
      this.eventType = type;
   }

   @Override
   public final void run() {
      String eventContent = content;
      // Encoding happens before the lookup, so the query and the insert compare and store the same
      // form of the text.
      eventContent = Uri.encode(eventContent);
      boolean exists = false;
      Cursor cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticsue", DbColumns.EVENT_COLUMNS, "eventcontent=? and eventtype=?", new String[]{eventContent, Integer.toString(eventType)}, null, null, null);
      // Any match means the event is already recorded, so repeats add nothing; the same content
      // sent twice leaves one row.
      if(cursor.moveToFirst()) {
         exists = true;
      }

      String sql;
      cursor.close();
      if(!exists) {
         // Uri.encode keeps apostrophes, so they are doubled for the SQL literal
         sql = "insert into statisticsue (eventtype, eventcontent, timestamp) values(\'" + eventType + "\', \'" + eventContent.replace("'", "''") + "\', " + System.currentTimeMillis() + ");";
         StatisticsManager.execSql(sql);
      }

   }
}
