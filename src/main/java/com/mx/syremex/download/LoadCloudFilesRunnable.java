/*
 * Fetches the cloud file list into a new list and hands it to ApplyCloudFilesRunnable on the UI
 * thread. The list is posted whatever getFileList returns, so a failed fetch still refreshes the
 * view.
 */
package com.mx.syremex.download;

import android.view.View;

import com.mx.syremex.cloud.disk.CloudDiskTransfer;

import java.util.ArrayList;

final class LoadCloudFilesRunnable implements Runnable {

   final DownloadActivity activity;
   final View view;

   LoadCloudFilesRunnable(DownloadActivity downloadActivity, View view) {
      this.activity = downloadActivity;
      this.view = view;
   }

   @Override
   public final void run() {
      CloudDiskTransfer transfer = CloudDiskTransfer.getInstance();
      ArrayList files = new ArrayList();
      int ret = transfer.getFileList(files);
      StringBuilder message = (new StringBuilder("get cloud files ret=")).append(ret);
      this.activity.runOnUiThread(new ApplyCloudFilesRunnable(this, files));
   }
}
