/*
 * Background task: when cloud disk transfer reports ready, it calls deleteServerDir(true) on the
 * tab syncer and resumes cloud transfers for the activity that scheduled it.
 */
package com.mx.syremex;

import android.os.Handler;

import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.tabsync.TabSyncer;
import com.mx.braretro.MxAsyncTask;

final class CloudSyncObserver extends MxAsyncTask {
    final NotifyTask task;

    CloudSyncObserver(NotifyTask notifyTask, Handler handler) {
        super(handler, 8388648);
        task = notifyTask;
    }

    @Override
    protected final void execute() {
        if (CloudDiskTransfer.getInstance().isReady()) {
            TabSyncer.getInstance().deleteServerDir(true);
            // The activity is reached through the NotifyTask that created this task.
            CloudTransferHelper.resumeTasksIfAllowed(task.activity, true);
        }
    }
}
