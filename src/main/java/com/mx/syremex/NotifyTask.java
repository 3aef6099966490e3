/*
 * Hands a CloudSyncObserver, built with the activity's notify handler, to the shared TaskExecutor.
 */
package com.mx.syremex;

import com.mx.braretro.TaskExecutor;

final class NotifyTask implements Runnable {
    final MxBrowserActivity activity;

    NotifyTask(MxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TaskExecutor.getInstance().execute(new CloudSyncObserver(this, activity.getNotifyHandler()));
    }
}
