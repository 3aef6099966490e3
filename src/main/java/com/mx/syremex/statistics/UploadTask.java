/*
 * Builds one statistics archive and uploads every pending one in a single background pass. It
 * writes ReportFormatter text from each statistics table and from the preference counters into
 * files under statisticsUiDir. It then zips that directory into a timestamped archive in tempDir,
 * and only after that empties the tables and resets the counters. Finally it asks
 * StatisticsManager.uploadDirectory to post every archive whose name contains a double underscore,
 * so archives from earlier failed uploads go out too. Nothing happens without a connection.
 */
package com.mx.syremex.statistics;

import android.database.Cursor;
import android.os.Process;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.common.NetworkUtils;
import com.mx.common.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.TimeZone;

final class UploadTask implements Runnable {
  final StatisticsManager manager;

  UploadTask(StatisticsManager statisticsManager) {
    this.manager = statisticsManager;
  }

  @Override
  public final void run() {
    // Runs at background priority so the queries, zipping and upload yield CPU to foreground
    // threads.
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    boolean hasNetwork = NetworkUtils.isConnected();
    if (hasNetwork) {
      String user_guid = AccountManager.getInstance().getUserGuid();
      // The name joins device and build fields with "__" and ends with a timestamp in seconds. The
      // "__" is what uploadDirectory's pattern looks for, and the tempDir prefix places the
      // archive where that method lists files.
      String uziName = BrowserConfig.tempDir
              + BrowserConfig.imei + "__"
              + BrowserConfig.getInstance().getVersionName() + "__"
              + BrowserConfig.channelId + "__"
              + BrowserConfig.language + "__"
              + BrowserConfig.country + "__"
              + BrowserConfig.osRelease + "__"
              + user_guid + "__"
              + AppUtils.formatDate("yyyyMMddHHmmss", (TimeZone) null) + ".zip";
      String log = "StatisticsManager  send uzip =" + uziName;
      String userFile = StatisticsManager.getStatFilePath("user");
      String uiFile = StatisticsManager.getStatFilePath("ui");
      String ueFile = StatisticsManager.getStatFilePath("ue");
      String webCountFile = StatisticsManager.getStatFilePath("webcount");
      String webSortFile = StatisticsManager.getStatFilePath("websort");
      String positionFile = StatisticsManager.getStatFilePath("position");
      String promotionFile = StatisticsManager.getStatFilePath("promotions");

      String homepageFile = StatisticsManager.getStatFilePath("homepage");
      // User info is written only with both flags on. A write failure here is printed but, unlike
      // the reports below, does not stop the tables from being cleared.
      if (manager.isCollecting()) {
        String data = ReportFormatter.buildUserInfo();
        String dataLog = "outputUserData method data = " + data;
        if (!TextUtils.isEmpty(data)) {
          try {
            StatisticsManager.writeBytesToFile(data.getBytes(), userFile);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      Cursor cursor;
      // A report file that fails to be written keeps this cycle's tables and counters for the next.
      boolean written = true;
      if (manager.isCollecting()) {
        // Each table block has the same shape: query all rows, format them, and append to the
        // table's file. The cursor is closed in finally when text was written, or in the else
        // branch when the text was empty.
        cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticsui", DbColumns.BUTTON_COLUMNS, null, null, null, null, null);
        String data = ReportFormatter.buildUiReport(cursor);
        if (!TextUtils.isEmpty(data)) {
          try {
            StatisticsManager.writeBytesToFile(data.getBytes(), uiFile);
          } catch (IOException e) {
            written = false;
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        } else if (cursor != null) {
          cursor.close();
        }
      }
      if (manager.isCollecting()) {
        cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticsue", DbColumns.EVENT_COLUMNS, null, null, null, null, null);
        String data = ReportFormatter.buildUeReport(cursor);
        if (!TextUtils.isEmpty(data)) {
          try {
            StatisticsManager.writeBytesToFile(data.getBytes(), ueFile);
          } catch (IOException e) {
            written = false;
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        } else if (cursor != null) {
          cursor.close();
        }
      }
      // The web count, web sort, position and promotion reports need only the server flag,
      // matching how their rows are recorded without the user's opt-in.
      if (manager.serverCollectEnabled) {
        cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticswebcount", DbColumns.EVENT_COUNT_COLUMNS, null, null, null, null, null);
        String data = ReportFormatter.buildWebCountReport(cursor);
        String dataLog = "outputWebCountData  method data = " + data;
        if (!TextUtils.isEmpty(data)) {
          try {
            StatisticsManager.writeBytesToFile(data.getBytes(), webCountFile);
          } catch (IOException e) {
            written = false;
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        } else if (cursor != null) {
          cursor.close();
        }
      }
      if (manager.serverCollectEnabled) {
        cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticswebsort", DbColumns.EVENT_SORT_COLUMNS, null, null, null, null, null);
        String data = ReportFormatter.buildWebSortReport(cursor);
        String dataLog = "outputWebSortData method data = " + data;
        if (!TextUtils.isEmpty(data)) {
          try {
            StatisticsManager.writeBytesToFile(data.getBytes(), webSortFile);
          } catch (IOException e) {
            written = false;
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        } else if (cursor != null) {
          cursor.close();
        }
      }
      if (manager.serverCollectEnabled) {
        cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query("statisticsposition1", DbColumns.BIZ_COLUMNS, null, null, null, null, null);
        String data = ReportFormatter.buildUrlReport(cursor);
        String dataLog = "outputPositionData data = " + data;
        if (!TextUtils.isEmpty(data)) {
          try {
            StatisticsManager.writeBytesToFile(data.getBytes(), positionFile);
          } catch (IOException e) {
            written = false;
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        } else if (cursor != null) {
          cursor.close();
        }
      }
      if (manager.serverCollectEnabled) {
        cursor = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").query(
                "promotion_stats", DbColumns.TRACK_COLUMNS, null, null, null, null, null);
        String data = ReportFormatter.buildPopPushReport(cursor);
        String dataLog = "outputPromotionData =" + data;
        if (!TextUtils.isEmpty(data)) {
          try {
            StatisticsManager.writeBytesToFile(data.getBytes(), promotionFile);
          } catch (IOException e) {
            written = false;
            e.printStackTrace();
          } finally {
            cursor.close();
          }
        } else if (cursor != null) {
          cursor.close();
        }
      }

      // The two counters raised by countButtonTap feed the homepage report. Their preference keys
      // come from resources, so the context is required.
      if (manager.context != null) {
        String[] openCount = new String[]{
        		manager.context.getResources().getString(R.string.fast_clean_confige_oneClickCleanCount),  
        		manager.context.getResources().getString(R.string.fast_clean_confige_oneClickHomepageCount)};
        if (manager.isCollecting()) {
          String data = ReportFormatter.buildOpenReport(openCount);
          String dataLog = "homepage data = " + data;
          if (!TextUtils.isEmpty(data)) {
            try {
              StatisticsManager.writeBytesToFile(data.getBytes(), homepageFile);
            } catch (IOException e) {
              written = false;
              e.printStackTrace();
            }
          }
        }
      }
      // Files already written this pass are removed. Otherwise the next pass, which appends, would
      // report the same rows twice.
      if (!written) {
        StatisticsManager.clearStatFiles();
        return;
      }
      String statisticsUiDir = BrowserConfig.statisticsUiDir;
      try {
        // On a zip failure the tables and counters are kept for the next cycle.
        ZipUtils.zip(uziName, statisticsUiDir);
      } catch (Exception e) {
        e.printStackTrace();
        // The partial archive is removed so that uploadDirectory cannot send it.
        new File(uziName).delete();
        StatisticsManager.clearStatFiles();
        return;
      }
      // Tables are emptied only after the zip holds their rows. execSql swallows errors, so a
      // failed delete leaves rows that the next pass reports again.
      StatisticsManager.execSql("delete  from statisticsui");
      StatisticsManager.execSql("delete from statisticsue");
      StatisticsManager.execSql("delete  from statisticswebcount");
      StatisticsManager.execSql("delete  from statisticswebsort");
      StatisticsManager.execSql("delete  from statisticsposition1");
      StatisticsManager.execSql("delete from promotion_stats");

      // The counters restart at 0, so the next homepage report counts only new taps.
      if (manager.context != null) {
        String fastClean_oneClickCleanPrefKey = manager.context.getResources().getString(R.string.fast_clean_confige_oneClickCleanCount);  
        String fastClean_oneClickHomepagePrefKey = manager.context.getResources().getString(R.string.fast_clean_confige_oneClickHomepageCount);
        BrowserPreferences.getInstance().putInt(fastClean_oneClickCleanPrefKey, 0);
        BrowserPreferences.getInstance().putInt(fastClean_oneClickHomepagePrefKey, 0);
      }

      // The text files are now inside the zip, and they must be gone before the next pass starts
      // appending.
      StatisticsManager.clearStatFiles();
      // Sends this archive and any older ones still in tempDir; each one is deleted only after a
      // 200 response.
      manager.uploadDirectory(".*[_]{2}.*.zip", StatsUploader.archiveUrl, "file");
    }
  }
}
