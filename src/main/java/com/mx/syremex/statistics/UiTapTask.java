/*
 * Adds one tap to the statisticsui row for a button type and name. It reads the current tapcount,
 * then inserts a row with count 1 or updates the row to count plus one.
 */
package com.mx.syremex.statistics;

import android.database.Cursor;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;

final class UiTapTask implements Runnable {
  final StatisticsManager manager;
  final int buttonType;
  final int buttonName;

  UiTapTask(StatisticsManager statisticsManager, int type, int name) {
    this.manager = statisticsManager;
    this.buttonType = type;
    this.buttonName = name;
  }

  @Override
  public final void run() {
    try {
      Cursor cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticsui", DbColumns.BUTTON_COLUMNS, "buttontype=? and buttonname=?",
              new String[]{Integer.toString(buttonType), Integer.toString(buttonName)}, null, null, null);
      int tapCount = 0;
      // A missing row leaves tapCount at 0, which selects the insert. A stored 3 instead produces
      // an update to 4.
      if (cursor.moveToFirst()) {
        tapCount = cursor.getInt(cursor.getColumnIndex("tapcount"));
      }
      cursor.close();
      String sql;
      if (tapCount == 0) {
        sql = "insert into statisticsui (buttontype, buttonname,tapcount,timestamp) values(" + buttonType + ",'" + buttonName + "'," + (tapCount + 1) + "," + System.currentTimeMillis() + ");";
      } else {
        sql = "update statisticsui set tapcount=" + (tapCount + 1) + " where buttontype=" + buttonType + " and buttonname=" + buttonName;
      }
      StatisticsManager.execSql(sql);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
