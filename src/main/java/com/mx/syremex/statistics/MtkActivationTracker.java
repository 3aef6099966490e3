package com.mx.syremex.statistics;

import android.content.Context;

/**
 * The activation report of the news reader, sent as type 2.
 */
public final class MtkActivationTracker extends ActivationTracker {
  private static MtkActivationTracker instance;

  private MtkActivationTracker(Context context) {
    super(context, 2);
  }

  public static synchronized MtkActivationTracker getInstance(Context context) {
    if (instance == null) {
      instance = new MtkActivationTracker(context);
    }
    return instance;
  }
}
