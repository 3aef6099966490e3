/*
 * Two upload paths share this singleton. uploadPending queues a StatisticsManager upload of the
 * archives whose names match the pattern, and uploadConfig queues a SendDataRunnable for this
 * instance. The content field that prepareData fills from the quick dials is what buildPayload
 * compares with the "quick_access_sent" preference that markSent writes. Because of this, an
 * unchanged configuration is offered as "".
 */
package com.mx.syremex.statistics;

import android.database.Cursor;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.navigation.QuickDialDb;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the zipped statistics archives and the quick-access (quick-dial) configuration.
 */
final class StatsUploader {
  static String archiveUrl = "http://stats.example/android/ueip";
  static String configUrl = "http://stats.example/android/qa";
  private static StatsUploader instance;
  boolean enabled;
  String url;
  String sentMarker;
  private String content;

  static synchronized StatsUploader getInstance() {
    if (instance == null) {
      instance = new StatsUploader();
    }
    return instance;
  }

  /**
   * Sends the archives an earlier run could not send.
   */
  void uploadPending() {
    BackgroundExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        // The pattern takes names with two underscores in a row that end in zip, such as
        // "ue__1.zip".
        StatisticsManager.getInstance().uploadDirectory(".*[_]{2}.*.zip", archiveUrl, "file");
      }
    });
  }

  /**
   * Sends the quick-access configuration when the user takes part in statistics.
   */
  void uploadConfig() {
    // Reads enabled again on every call, so a change in the user's choice is seen by the next
    // upload.
    enabled = StatisticsManager.getInstance().isCollecting();
    TaskExecutor.getInstance().execute(new SendDataRunnable(this));
  }

  static String getUploadUrl() {
    return configUrl;
  }

  /**
   * Reads the current quick dials into the payload.
   */
  static void prepareData(StatsUploader uploader) {
    JSONArray items = new JSONArray();
    // The cursor is owned here and is closed in finally, even when building the JSON fails.
    Cursor cursor = QuickDialDb.queryByLanguage(BrowserConfig.language);
    try {
      while (cursor.moveToNext()) {
        items.put(new JSONObject().put("title", cursor.getString(cursor.getColumnIndex("title")))
                .put("url", cursor.getString(cursor.getColumnIndex("url"))));
      }
      // The payload has the shape
      // {"d":imei,"pn":channel,"l":language,"data":[{"title":...,"url":...}]}. On a JSONException,
      // content keeps whatever value it had before.
      uploader.content = new JSONObject().put("d", BrowserConfig.imei).put("pn", BrowserConfig.channelId)
              .put("l", BrowserConfig.language).put("data", items).toString();
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      cursor.close();
    }
  }

  /**
   * The payload, or "" when it is the one last sent.
   */
  String buildPayload() {
    // A null content (prepareData never finished) or a content equal to the stored one gives "".
    // For example, with the same dials on two calls, the second call returns "".
    if (content == null || content.equals(BrowserPreferences.getInstance().getString("quick_access_sent", null))) {
      return "";
    }
    // sentMarker records the payload that was handed out, which is the value markSent can store.
    sentMarker = content;
    return content;
  }

  static void markSent(StatsUploader uploader, String marker) {
    // The next buildPayload compares against this stored value.
    BrowserPreferences.getInstance().putString("quick_access_sent", marker);
  }
}
