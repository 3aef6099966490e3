/*
 * Async task that asks CloudDiskTransfer to update with the given callback, passing itself as the
 * running task. A nonzero result with showToast set posts ShowSyncToastRunnable to the UI thread.
 * A zero result shows nothing.
 */
package com.mx.syremex.download;

import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.filesync.FileSyncCallback;
import com.mx.braretro.MxAsyncTask;

final class FileSyncTask extends MxAsyncTask {

   final DownloadActivity activity;
   final FileSyncCallback callback;
   final boolean showToast;


   FileSyncTask(DownloadActivity downloadActivity, FileSyncCallback callback, boolean showToast) {
      super(8388653, false, false);
      this.activity = downloadActivity;
      this.callback = callback;
      this.showToast = showToast;
   }

   @Override
   protected final void execute() {
      int result = CloudDiskTransfer.getInstance().update(this.callback, this);
      if(result != 0) {
         if(this.showToast) {
            this.activity.runOnUiThread(new ShowSyncToastRunnable(this));
         }
      }

   }
}
