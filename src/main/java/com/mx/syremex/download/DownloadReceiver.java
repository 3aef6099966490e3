/*
 * Shows the completed notification for a finish broadcast. The row id is parsed from the intent's
 * data URI and cast to int, and the label is the last path segment of the "_data" extra.
 */
package com.mx.syremex.download;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/** Told by DownloadInfo.notifyCompleted that a row finished: shows the completed notification. */
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String path = intent.getStringExtra("_data");
        DownloadNotificationManager.getInstance(context).notifyCompleted((int) ContentUris.parseId(intent.getData()),
                new File(String.valueOf(path)).getName());
    }
}
