/*
 * Shows a short toast with a fixed string resource, using the owning FileSyncTask's activity as
 * the context.
 */
package com.mx.syremex.download;

import android.widget.Toast;

final class ShowSyncToastRunnable implements Runnable {

    final FileSyncTask task;


    ShowSyncToastRunnable(FileSyncTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(this.task.activity, 2131559053, Toast.LENGTH_SHORT).show();
    }
}
