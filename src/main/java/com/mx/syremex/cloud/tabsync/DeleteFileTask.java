/*
 * Background job that deletes one tab group's file on the server. The path comes from
 * TabSyncer.getRemotePath and the group id, and the result goes through the syncer's shared
 * callback rather than a per-task one.
 */
package com.mx.syremex.cloud.tabsync;

import com.mx.syremex.cloud.FileSyncManager;
import com.mx.braretro.HistoryGroup;

final class DeleteFileTask extends TabSyncTask {
    final TabSyncer syncer;
    final HistoryGroup group;

    DeleteFileTask(final TabSyncer syncer, final HistoryGroup group) {
        this.syncer = syncer;
        this.group = group;
    }

    @Override protected final void execute() {
        String remotePath = this.syncer.getRemotePath(this.group);
        StringBuilder sb = new StringBuilder("del server file :").append(remotePath).append(" ret = ").append(FileSyncManager.getInstance().deleteFile("tbsc", remotePath, this.syncer.callback, this, true)).append(",thread=").append(Thread.currentThread().getName());
    }
}
