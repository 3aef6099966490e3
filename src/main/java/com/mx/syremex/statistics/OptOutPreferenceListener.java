/*
 * Mirrors the trackingPreference setting into Google Analytics. When that key changes, the
 * app-wide opt-out flag is set to the stored boolean, or to false if the key is absent.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.GoogleAnalytics;

final class OptOutPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
  final AnalyticsTracker owner;
  final Context context;

  OptOutPreferenceListener(AnalyticsTracker owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // AnalyticsTracker registers this listener on the default preferences, so every setting change
    // passes through here and all keys other than this one are ignored.
    if (key.equals("trackingPreference")) {
      GoogleAnalytics.getInstance(this.context).setAppOptOut(sharedPreferences.getBoolean(key, false));
    }
  }
}
