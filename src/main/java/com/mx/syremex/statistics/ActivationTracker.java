/*
 * Starts the activation report at most once per tracker instance. The first trackActivation call
 * sets tracked and starts a LoadActivationDaysTask with this tracker's reporter and context; later
 * calls do nothing.
 */
package com.mx.syremex.statistics;

import android.content.Context;

/**
 * Sends the day's activation report once per process, on the first page load.
 */
public class ActivationTracker {
  private static ActivationTracker instance;
  private final ActivationReporter reporter;
  private final Context context;
  private boolean tracked;

  ActivationTracker(Context context, int type) {
    // Uses the application context, so the long-lived instance does not hold on to an activity.
    this.context = context.getApplicationContext();
    this.reporter = new ActivationReporter(type);
  }

  public static synchronized ActivationTracker getInstance(Context context) {
    if (instance == null) {
      instance = new ActivationTracker(context, 1);
    }
    return instance;
  }

  public final void trackActivation(String url) {
    if (!tracked) {
      tracked = true;
      new LoadActivationDaysTask(reporter, context).execute();
    }
  }
}
