/*
 * Turns database cursors and preference counters into tab-separated text, with one newline-ended
 * line per row or counter. All six cursor builders share buildRows, so their text differs only in
 * what each cursor holds. buildUserInfo gives a single line of device and install fields taken
 * from BrowserConfig.
 */
package com.mx.syremex.statistics;

import android.database.Cursor;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.preferences.BrowserPreferences;

/**
 * Text of the report files UploadTask zips: one line per row, fields separated by tabs.
 */
final class ReportFormatter {
  static String buildUserInfo() {
    return BrowserConfig.imei + "\t" + BrowserConfig.appVersionName + "\t" + BrowserConfig.channelId + "\t"
            + BrowserConfig.language + "\t" + BrowserConfig.country + "\t" + BrowserConfig.osRelease + "\t"
            + BrowserConfig.model + "\t" + BrowserConfig.androidId + "\n";
  }

  static String buildUiReport(Cursor cursor) {
    return buildRows(cursor);
  }

  static String buildUeReport(Cursor cursor) {
    return buildRows(cursor);
  }

  static String buildWebCountReport(Cursor cursor) {
    return buildRows(cursor);
  }

  static String buildWebSortReport(Cursor cursor) {
    return buildRows(cursor);
  }

  static String buildUrlReport(Cursor cursor) {
    return buildRows(cursor);
  }

  static String buildPopPushReport(Cursor cursor) {
    return buildRows(cursor);
  }

  /**
   * One "key<TAB>count" line per counter that is not 0.
   */
  static String buildOpenReport(String[] prefKeys) {
    StringBuilder sb = new StringBuilder();
    for (String key : prefKeys) {
      // A counter that is missing from preferences reads as 0 and is left out, like a zero one.
      int count = BrowserPreferences.getInstance().getInt(key, 0);
      if (count != 0) {
        sb.append(key).append('\t').append(count).append('\n');
      }
    }
    return sb.toString();
  }

  /**
   * Every column of every row, "" for no cursor or no rows.
   */
  private static String buildRows(Cursor cursor) {
    StringBuilder sb = new StringBuilder();
    // A null cursor gives "". Reading starts at the cursor's current position, and the cursor is
    // not closed here, so the caller keeps ownership of it.
    while (cursor != null && cursor.moveToNext()) {
      for (int i = 0; i < cursor.getColumnCount(); i++) {
        // Tabs go only between columns, so a row a,b,c becomes "a\tb\tc\n". A NULL column is
        // appended as the text "null".
        sb.append(i == 0 ? "" : "\t").append(cursor.getString(i));
      }
      sb.append('\n');
    }
    return sb.toString();
  }
}
