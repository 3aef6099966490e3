/*
 * Collects browser usage statistics in SQLite tables and ships them to a server as zipped text
 * reports. A caller gets the lazy singleton and calls init with a Context, which loads the two
 * collection flags and the command-to-button table. After that, each record call hands a Runnable
 * (UiTapTask, UiEventTask, WebCountTask or WebSortTask) to BackgroundExecutor, which writes or
 * updates a row in mxcommon.db. init also queues an UploadTask, which turns the tables into report
 * files and zips them. It then calls back into uploadDirectory and uploadFile to post every
 * pending archive. The static path, file and SQL helpers are shared with those tasks.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.database.SQLException;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.ConnectionFactory;
import com.mx.common.NetworkUtils;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskExecutor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.TimeZone;

public final class StatisticsManager {
  private static StatisticsManager instance;
  /**
   * Maps keys of the form "eventType_id" to boxed button codes. It is filled only by init, so
   * before init every lookup yields 0.
   */
  private HashMap eventCodes;
  /**
   * Read by UploadTask. On its own, this flag gates the web count, web sort, position and
   * promotion reports.
   */
  boolean serverCollectEnabled;
  /**
   * The user's opt-in. It alone decides whether taps, events and button counters are recorded.
   * Together with serverCollectEnabled it gates the user, UI, UE and homepage reports.
   */
  private boolean userCollectEnabled;
  /**
   * Set by init and null before it. While null, countButtonTap does nothing, and UploadTask skips
   * the homepage report and the counter reset.
   */
  Context context;

  /**
   * Result of the most recent uploadFile call made in uploadDirectory; true means that upload
   * failed.
   */
  private boolean lastSendFailed;

  static {
    instance = null;
  }

  private StatisticsManager() {
    serverCollectEnabled = true;
    // These defaults hold only until init reads the preferences. With user collection off, taps
    // and events are dropped before init.
    userCollectEnabled = false;
    lastSendFailed = false;
    // init adds 85 entries. A requested capacity of 120 becomes a 128-slot table with a resize
    // threshold of 96, so filling the table never rehashes it.
    eventCodes = new HashMap(120);
  }

  public static StatisticsManager getInstance() {
    if (instance == null) {
      instance = new StatisticsManager();
    }
    return instance;
  }

  public final void init(Context context) {
    this.context = context;
    // The flag is stored as a string, so any value other than exactly "true" turns server
    // collection off, while a missing key counts as on.
    this.serverCollectEnabled = BrowserPreferences.getInstance().getString("server_collect_flag", "true").equals("true");
    // Boolean preference; when absent, the default comes from a string resource, which must equal
    // "true" to opt the user in.
    userCollectEnabled = BrowserPreferences.getInstance().getBoolean("experience_improved", this.context.getResources().getString(R.string.user_collect_flag).equals("true"));
    String log = "serverCollectFlag = " + serverCollectEnabled + "userCollectFlag = " + userCollectEnabled;
    // (event type, command id) -> ui button code
    putEventCode(3, 32784, 5);
    putEventCode(3, 32785, 4);
    putEventCode(3, 32788, 6);
    putEventCode(3, 32773, 8);
    putEventCode(3, 32816, 7);
    putEventCode(3, 32774, 9);
    putEventCode(3, 32836, 20);
    putEventCode(3, 32837, 10);
    // Keys are built from the decimal text of both numbers, so type 3 with id 2130838219 gives the
    // key "3_2130838219".
    putEventCode(3, 2130838219, 11);
    putEventCode(3, 32795, 12);
    putEventCode(3, 32925, 40);
    putEventCode(3, 32926, 41);
    putEventCode(3, 32927, 42);
    putEventCode(3, 32928, 43);
    putEventCode(3, 32930, 45);
    putEventCode(3, 32929, 44);
    putEventCode(4, 32812, 12);
    putEventCode(4, 32772, 13);
    putEventCode(4, 32774, 14);
    putEventCode(4, 32810, 16);
    putEventCode(4, 32836, 17);
    putEventCode(4, 32783, 19);
    putEventCode(4, 32794, 18);
    putEventCode(4, 32777, 20);
    putEventCode(4, 32832, 21);
    putEventCode(4, 32779, 23);
    putEventCode(4, 32820, 24);
    putEventCode(4, 2131558747, 25);
    putEventCode(4, 32844, 27);
    putEventCode(4, 32839, 28);
    putEventCode(4, 32840, 29);
    putEventCode(4, 32841, 39);
    putEventCode(4, 32842, 31);
    putEventCode(4, 32843, 32);
    putEventCode(4, 32845, 33);
    putEventCode(4, 32818, 34);
    putEventCode(4, 32847, 35);
    putEventCode(4, 32846, 36);
    putEventCode(4, 32778, 37);
    putEventCode(4, 32858, 41);
    putEventCode(4, 32804, 42);
    putEventCode(5, 2131493849, 27);
    putEventCode(5, 2131493846, 28);
    putEventCode(5, 2131493847, 29);
    putEventCode(5, 2131493848, 30);
    putEventCode(5, 2131493850, 31);
    putEventCode(6, 32774, 33);
    putEventCode(6, 32783, 34);
    putEventCode(6, 32784, 35);
    putEventCode(6, 32785, 36);
    putEventCode(6, 32777, 37);
    putEventCode(6, 32786, 38);
    putEventCode(6, 32795, 39);
    putEventCode(6, 32797, 41);
    putEventCode(6, 32798, 42);
    putEventCode(6, 32799, 43);
    putEventCode(6, 32800, 44);
    putEventCode(6, 32801, 45);
    putEventCode(7, 2131493871, 1);
    putEventCode(7, 2131493873, 2);
    putEventCode(8, 2131493797, 1);
    putEventCode(8, 2131493798, 2);
    putEventCode(8, 2131493799, 3);
    putEventCode(8, 2131493800, 4);
    putEventCode(8, 2131493801, 5);
    putEventCode(8, 2131493802, 6);
    putEventCode(8, 2131493803, 7);
    putEventCode(8, 2131493804, 8);
    putEventCode(8, 2131493806, 9);
    putEventCode(8, 2131493807, 10);
    putEventCode(8, 2131493808, 12);
    putEventCode(9, 2131493865, 1);
    putEventCode(9, 2131493866, 2);
    putEventCode(9, 2131493868, 3);
    putEventCode(9, 2131493867, 4);
    putEventCode(11, 2131493831, 1);
    putEventCode(11, 2131493832, 3);
    putEventCode(17, 2131493793, 1);
    putEventCode(17, 2131493795, 2);
    putEventCode(17, 2131493794, 3);
    putEventCode(17, 2131493826, 5);
    putEventCode(17, 2131493827, 6);
    putEventCode(17, 2131493828, 7);
    putEventCode(17, 2131493829, 8);
    putEventCode(17, 2131493830, 9);
    // Archives left over from earlier runs are sent first when a network is up. The UploadTask
    // queued next runs separately on TaskExecutor and checks connectivity again itself.
    if (NetworkUtils.isConnected()) {
      StatsUploader.getInstance().uploadPending();
    }
    TaskExecutor.getInstance().execute(new UploadTask(this));
  }

  /**
   * Both the server flag and the user's opt-in must be on; UploadTask uses this check for the
   * reports tied to the user.
   */
  final boolean isCollecting() {
    return serverCollectEnabled && userCollectEnabled;
  }

  /**
   * Uploads each file in BrowserConfig.tempDir whose whole name matches pattern. A file is deleted
   * only after a successful post, so failed archives stay and are retried on a later call. A null
   * result from listFiles means nothing is sent.
   */
  void uploadDirectory(String pattern, String url, String fieldName) {
    File dir = new File(BrowserConfig.tempDir);
    File[] files = dir.listFiles(new PatternFilenameFilter(pattern));
    if (files != null) {
      for (int i = 0; i < files.length; ++i) {
        String filePath = files[i].getPath();
        // uploadFile returns true on failure; this field keeps only the result for the last file
        // in the loop.
        lastSendFailed = uploadFile(filePath, url, fieldName);
        String log = "send file" + filePath + " to " + url + " flag=" + lastSendFailed;
        if (!lastSendFailed) {
          log = "send a file successful at time :" + AppUtils.formatDate("yyyyMMddHHmmss", (TimeZone) null);
          new File(filePath).delete();
        }
      }
    }
  }

  /**
   * Posts the file as multipart form data; returns true when the upload failed.
   */
  private static boolean uploadFile(String localFile, String urlFrom, String fileName) {
    boolean failed = false;
    DataOutputStream dos = null;
    HttpURLConnection httpURLConnection = null;

    try {
      // Multipart framing: the part opens with "--" + boundary + CRLF, and after the data the body
      // closes with "--" + boundary + "--" + CRLF.
      String end = "\r\n";
      String twoHyphens = "--";
      String boundary = "******";
      URL url = new URL(urlFrom.trim());
      new ConnectionFactory();
      httpURLConnection = ConnectionFactory.openConnection(url);

      /* Input, output, do not use caches */
      httpURLConnection.setDoInput(true);
      httpURLConnection.setDoOutput(true);
      httpURLConnection.setUseCaches(false);

      /* Set all the headers */
      httpURLConnection.setRequestMethod("POST");
      httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
      httpURLConnection.setRequestProperty("Charset", "UTF-8");
      httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

      dos = new DataOutputStream(httpURLConnection.getOutputStream());
      dos.writeBytes(twoHyphens + boundary + end);
      // The part's filename is the text after the last '/', so "dir/x__y.zip" is sent as
      // "x__y.zip". The fileName argument supplies the form field name.
      String file = localFile.substring(localFile.lastIndexOf("/") + 1);
      dos.writeBytes("Content-Disposition: form-data; " + "name=\"" + fileName + "\"; filename=\"" + file + "\"" + end);
      // An empty line ends the part headers. The file bytes follow directly, and no Content-Type
      // is given for the part.
      dos.writeBytes(end);
      FileInputStream fis = new FileInputStream(localFile);
      try {
        // Copies in 8 KB chunks. Only the count bytes actually read are written, so a short final
        // read adds no padding.
        byte[] buffer = new byte[8192];
        int count;
        while ((count = fis.read(buffer)) != -1) {
          dos.write(buffer, 0, count);
        }
      } finally {
        fis.close();
      }

      // A CRLF separates the file data from the closing boundary.
      dos.writeBytes(end);
      dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
      dos.flush();

      // Reading the response completes the exchange. For HTTP error statuses HttpURLConnection
      // throws here, and the catch turns that into a failure.
      InputStream is = httpURLConnection.getInputStream();

      InputStreamReader reader = new InputStreamReader(is, "utf-8");
      BufferedReader bufferedReader = new BufferedReader(reader);
      String line = bufferedReader.readLine();
      String result = "";
      while (line != null) {
        result = result + line;
        line = bufferedReader.readLine();
      }
      String resultLog = "Result code =" + result;
      // Any status other than 200, including other 2xx codes, counts as failed, so the caller
      // keeps the file for another try.
      if (httpURLConnection.getResponseCode() != 200) {
        failed = true;
      }
      dos.close();
      is.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      failed = true;
    } finally {
      // Closing again here covers the exception path. disconnect releases the connection on both
      // paths.
      if (dos != null) {
        try {
          dos.close();
        } catch (IOException ignored) {
          // Already closed on the normal path.
        }
      }
      if (httpURLConnection != null) {
        httpURLConnection.disconnect();
      }
    }
    return failed;
  }

  /**
   * 以name为文件名生成一个完整文件路径
   */
  static String getStatFilePath(String name) {
    // Concatenates statisticsUiDir, name and ".txt" with no separator added. The file lands inside
    // that directory only if the directory string already ends with one; for example "ui" gives
    // statisticsUiDir + "ui.txt".
    return BrowserConfig.statisticsUiDir + name + ".txt";
  }

  /**
   * 删除文件夹下所有文件
   */
  static void clearStatFiles() {
    // Deletes only plain files directly in the report directory; subdirectories and their contents
    // stay.
    File dir = new File(BrowserConfig.statisticsUiDir);
    if (dir.exists()) {
      File[] files = dir.listFiles();
      for (File file : files) {
        if (file.isFile()) {
          file.delete();
        }
      }
    }
  }

  /**
   * 将data 写入到以path为路径的文件中
   *
   * @throws IOException
   */
  static void writeBytesToFile(byte[] data, String path) throws IOException {
    // Opens the file in append mode, so repeated writes in one cycle accumulate until
    // clearStatFiles runs. A null path writes nothing.
    if (path != null) {
      FileOutputStream fos = new FileOutputStream(path, true);
      fos.write(data);
      fos.flush();
      fos.close();
    }
  }

  /**
   * 记录 EventType、id 和 ui_button 间的映射关系
   */
  private void putEventCode(int eventType, int id, int buttonName) {
    // A repeated (eventType, id) pair replaces the earlier code, because the map keeps one value
    // per key.
    eventCodes.put(eventType + "_" + id, buttonName);
  }

  /**
   * Returns 0 for an unmapped pair. collectUiButton ignores codes that are not positive, so
   * commands missing from the table record nothing.
   */
  private int getEventCode(int eventType, int id) {
    String key = eventType + "_" + id;
    int result = 0;
    if (eventCodes.containsKey(key)) {
      result = ((Integer) eventCodes.get(eventType + "_" + id)).intValue();
    }
    return result;
  }

  /**
   * All statistics SQL goes through here. SQLException and IllegalStateException are printed and
   * swallowed, so callers cannot tell that a write failed.
   */
  static void execSql(String sql) {
    try {
      BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").execSQL(sql);
    } catch (SQLException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    }
  }

  /**
   * Type 1 raises the one-click clean counter and type 2 the one-click homepage counter; both are
   * ints in BrowserPreferences keyed by resource strings, so a stored 4 becomes 5. Other types, a
   * missing context or no user opt-in change nothing. UploadTask reports both counters and resets
   * them to 0 after zipping.
   */
  public final void countButtonTap(int type) {
    int count;
    if (this.context != null) {
      String oneClickClean = this.context.getResources().getString(R.string.fast_clean_confige_oneClickCleanCount);
      String oneClickHomepage = this.context.getResources().getString(R.string.fast_clean_confige_oneClickHomepageCount);
      if (userCollectEnabled) {
        switch (type) {
          case 1:
            count = BrowserPreferences.getInstance().getInt(oneClickClean, 0) + 1;
            BrowserPreferences.getInstance().putInt(oneClickClean, count);
            break;
          case 2:
            count = BrowserPreferences.getInstance().getInt(oneClickHomepage, 0) + 1;
            BrowserPreferences.getInstance().putInt(oneClickHomepage, count);
            break;
        }
      }
    }
  }

  /**
   * Queues a UiTapTask that adds one tap for the pair (parentButtonName, eventId); ids of 0 or
   * below are dropped.
   */
  public final void collectUiButton(final int parentButtonName, int eventId) {
    String log = "collectUiByButton ui_type=" + parentButtonName + " ;ui_button=" + eventId;
    if (userCollectEnabled && eventId > 0) {
      BackgroundExecutor.getInstance().execute(new UiTapTask(this, parentButtonName, eventId));
    }
  }

  /**
   * Example: (3, 32784) looks up "3_32784", gets 5, and records a tap for type 3, button 5; an
   * unmapped pair yields 0 and is dropped.
   */
  public final void collectUiByCommand(int eventType, int id) {
    int eventCode = 0;
    if (userCollectEnabled) {
      eventCode = getEventCode(eventType, id);
      String log = "ui_type=" + eventType + ",commandid=" + id + ",ui_button=" + eventCode;
      collectUiButton(eventType, eventCode);
    }
  }


  /**
   * Synchronized, unlike the other record methods. An exception thrown by execute is printed
   * rather than passed to the caller.
   */
  public final synchronized void collectEvent(final int eventType, final String eventContent) {
    if (userCollectEnabled) {
      try {
        BackgroundExecutor.getInstance().execute(new UiEventTask(this, eventContent, eventType));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs on BackgroundExecutor so that reading the quick dial count and writing the row stay off
   * the calling thread.
   */
  public final void reportNavigation() {
    BackgroundExecutor.getInstance().execute(new NavigationReportTask(this));
  }

  /**
   * Not gated by the user's opt-in. Only serverCollectEnabled decides whether UploadTask later
   * reports these rows.
   */
  public final void collectWebCount(final int eventType, final String eventContent) {
    try {
      BackgroundExecutor.getInstance().execute(new WebCountTask(this, eventContent, eventType));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same pattern as collectWebCount but for the statisticswebsort table; WebSortTask fixes the
   * event type at 3.
   */
  public final void collectWebSort(final String eventSort, final String eventContent) {
    try {
      BackgroundExecutor.getInstance().execute(new WebSortTask(this, eventContent, eventSort));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Saves the current time in whole seconds since the epoch; the two readers below compute elapsed
   * time from this value.
   */
  public static void recordLaunchTime() {
    BrowserPreferences.getInstance().putLong("lanuch_time_last", System.currentTimeMillis() / 1000);
  }

  /**
   * With no saved time, the stored default -1 is returned unchanged. Otherwise it returns elapsed
   * seconds: a saved 1000 with now at 1600 gives 600.
   */
  public static int getSecondsSinceLaunch() {
    long lunchTime = BrowserPreferences.getInstance().getLong("lanuch_time_last", -1L);
    int result = (int) lunchTime;
    if (lunchTime > 0) result = (int) (System.currentTimeMillis() / 1000 - lunchTime);
    return result;
  }

  /**
   * Whole days since the saved launch. The seconds are divided as ints, so Math.floor has nothing
   * left to round: 200000 seconds gives 2. With no saved time it returns -1, and a launch in the
   * same second gives 0.
   */
  public static int getDaysSinceLaunch() {
    long i = BrowserPreferences.getInstance().getLong("lanuch_time_last", -1L);
    int result = 0;
    if (i > 0) i = (int) (System.currentTimeMillis() / 1000 - i);
    if (i > 0) {
      int j = (int) i;
      i = (int) Math.floor(j / (24 * 60 * 60));
    }
    result = (int) i;
    return result;
  }
}
