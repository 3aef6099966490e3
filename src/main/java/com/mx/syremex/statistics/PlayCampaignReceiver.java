/*
 * onReceive passes the broadcast to a FirstInstallChecker, which runs on the background executor
 * with this receiver, the application context and the intent. saveReferrer stores a referrer under
 * the "referrer" preference, and reportInstall starts an InstallReportTask with it.
 */
package com.mx.syremex.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.mx.braretro.BackgroundExecutor;

/**
 * Receives the Play store's install referrer and reports it once, after a fresh install.
 */
public final class PlayCampaignReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // Uses the application context because the receiver's own context is not meant to outlive
    // onReceive.
    BackgroundExecutor.getInstance().execute(new FirstInstallChecker(this, context.getApplicationContext(), intent));
  }

  static void saveReferrer(Context context, String referrer) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("referrer", referrer).apply();
  }

  void reportInstall(String referrer) {
    new InstallReportTask(this, referrer).execute();
  }
}
