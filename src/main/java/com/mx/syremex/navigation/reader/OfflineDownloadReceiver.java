/*
 * Each alarm broadcast starts an offline download through the shared ReaderManager instance; the
 * receiver itself keeps no state.
 */
package com.mx.syremex.navigation.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm set by ReaderUtils.scheduleOfflineDownload.
 */
public class OfflineDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReaderManager.getInstance(context).startOfflineDownload();
    }
}
