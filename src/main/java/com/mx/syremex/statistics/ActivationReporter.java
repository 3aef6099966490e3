/*
 * Decides whether today's activation of one type still needs sending, and records it once it has
 * been reported, keeping the running list of reported days in the preferences. buildActivationData
 * encodes the payload, adding the type and the day.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.preference.PreferenceManager;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

/**
 * Reports one activation a day for its type; the reported days are kept in "activitation_days" as
 * "yyyyMMdd_type," entries.
 */
final class ActivationReporter {
  final String baseUrl = "http://g.dcs.example/mx4/enc?keyid=default&data=%data%";
  final int type;
  String activationDays = "";

  ActivationReporter(int type) {
    this.type = type;
  }

  private static String dayEntry(int type) {
    // The trailing comma keeps types apart: today's entry for type 1 does not match inside today's
    // entry for type 12.
    return AppUtils.formatDate("yyyyMMdd", (TimeZone) null) + "_" + type + ",";
  }

  String buildActivationData(Context context, int type) {
    JSONObject json = BrowserConfig.prepareActivationData();
    try {
      json.put("type", type);
      json.put("day", AppUtils.formatDate("yyyyMMdd", (TimeZone) null));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return AppUtils.encodeData(json.toString());
  }

  static void markReported(ActivationReporter reporter, Context context, int type) {
    // Appends today's entry and writes the whole string back.
    reporter.activationDays = reporter.activationDays + dayEntry(type);
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("activitation_days", reporter.activationDays).apply();
  }

  void onDaysLoaded(Context context) {
    // Checks against the instance's own type and starts the task only when today's entry for it is
    // absent.
    if (!activationDays.contains(dayEntry(type))) {
      new SendActivationTask(this, context, type).execute();
    }
  }
}
