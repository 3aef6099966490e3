package com.mx.syremex.statistics;

/**
 * Public entry of the quick-access configuration upload.
 */
public final class DataReporter {
  private static final DataReporter instance = new DataReporter();

  public static DataReporter getInstance() {
    return instance;
  }

  public void uploadQuickAccessConfig() {
    StatsUploader.getInstance().uploadConfig();
  }
}
