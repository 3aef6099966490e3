package com.mx.syremex.statistics;

/**
 * Analytics event hook; like the AnalyticsTracker hooks it sends nothing.
 */
public final class StatisticsLogger {
  private static final StatisticsLogger instance = new StatisticsLogger();

  public static StatisticsLogger getInstance() {
    return instance;
  }

  public static void logEvent() {}
}
