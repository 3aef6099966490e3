package com.mx.syremex.statistics;

import android.content.ContentValues;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.braretro.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records promotion and push-message events in promotion_stats; UploadTask sends them.
 */
public final class AdEventTracker {
  private static final AdEventTracker instance = new AdEventTracker();

  public static AdEventTracker getInstance() {
    return instance;
  }

  /**
   * m is the event ("rcv", "ntf", "clk"), n the promotion id.
   */
  public void track(final String m, final String n) {
    BackgroundExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        ContentValues values = new ContentValues();
        values.put("m", m);
        values.put("n", n);
        values.put("track_time", System.currentTimeMillis());
        BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db").insert("promotion_stats", null, values);
      }
    });
  }

  /**
   * Stored under the action, with the other facts as JSON.
   */
  public void track(String msgId, String id, String action, boolean activeUser, String source, String reason, long sendTime) {
    try {
      track(action, new JSONObject().put("msgid", msgId).put("id", id).put("active", activeUser)
              .put("source", source).put("reason", reason).put("send_time", sendTime).toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
