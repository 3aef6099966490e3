/*
 * Holds one lazily created Google Analytics wrapper for the app. init must run before any
 * tracking. It gets the GoogleAnalytics instance and a tracker, and sets local dispatch to every
 * 3600 seconds. It turns dry run off so hits are actually sent, sets the logger level, and
 * registers an OptOutPreferenceListener on the default shared preferences. From then on, changes
 * to the tracking preference reach the SDK's opt-out flag without further calls.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger.LogLevel;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsTracker {
  /**
   * Created on the first getInstance call; the constructor is private, so callers share this one
   * object and its analytics state.
   */
  private static AnalyticsTracker instance;
  private GoogleAnalytics analytics;
  private Tracker tracker;
  /**
   * Kept in a field because SharedPreferences holds its change listeners only weakly; without this
   * reference the listener could be garbage collected and later opt-out changes would be missed.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener optOutListener;
  private static LogLevel logLevel;

  static {
    instance = null;
    logLevel = LogLevel.INFO;
  }

  private AnalyticsTracker() {}

  public static void reservedHook() {}

  public static void spareHook() {}

  public static void unusedHook() {}

  public static void emptyHook() {}

  public static void recordAction() {}

  public static void flush() {}

  public static void flushEvents() {}

  public static void reservedC() {}

  public static void defaultCategory() {}

  public static void logSubscribeClick() {}

  public static void logChannelClick() {}

  public static void recordVisit() {}

  public static void trackQuickDialShown() {}

  public static void trackAddClicked() {}

  public static void trackItemClicked() {}

  public static void logShow() {}

  public static void logClick() {}

  public static void trackLaunch() {}

  public static void onDownloadPageOpened() {}

  public void startTracking() {}

  /**
   * The first call creates the instance. Every later call returns the same object, whether or not
   * init has run on it.
   */
  public static AnalyticsTracker getInstance() {
    if (instance == null) {
      instance = new AnalyticsTracker();
    }
    return instance;
  }

  public final void init(Context context) {
    analytics = GoogleAnalytics.getInstance(context);
    GoogleAnalytics.getInstance(context).getLogger().setLogLevel(LogLevel.VERBOSE);
    this.tracker = analytics.getTracker("UA-XXXXXXXX-X");
    GAServiceManager.getInstance().setLocalDispatchPeriod(3600);
    analytics.setDryRun(false);
    // This call comes after the VERBOSE one, so the logger ends at logLevel, which the static
    // block sets to INFO.
    analytics.getLogger().setLogLevel(logLevel);
    optOutListener = new OptOutPreferenceListener(this, context);
    PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(optOutListener);
  }
}
