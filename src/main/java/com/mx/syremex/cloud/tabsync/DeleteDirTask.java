/*
 * Background job that deletes this device's whole tab-sync directory on the server, at
 * /deviceId/packageHash, and announces the result. When the delete returns, the callback runs the
 * base handling. It then broadcasts com.mx.syremex.tabsync.remove.finish with the error code under
 * err and the syncCurrent flag under sync_all.
 */
package com.mx.syremex.cloud.tabsync;

import android.content.Intent;

import com.mx.syremex.cloud.FileSyncManager;
import com.mx.braretro.BroadcastRegistry;

final class DeleteDirTask extends TabSyncTask {
    final TabSyncer syncer;
    final boolean syncCurrent;

    DeleteDirTask(final TabSyncer syncer, final boolean syncCurrent) {
        this.syncer = syncer;
        this.syncCurrent = syncCurrent;
    }

    @Override protected final void execute() {
        String remotePath = "/" + this.syncer.deviceId + "/" + this.syncer.packageHash;
        TabSyncCallback callback = new TabSyncCallback() {
            @Override
            public int on_return(String userId, String appName, String path, int err, Object userData, byte[] outData, int outDataLen) {
                // super.on_return runs first and its value is returned unchanged, so the broadcast
                // does not alter what FileSyncManager receives.
                int result = super.on_return(userId, appName, path, err, userData, outData, outDataLen);
                Intent intent = new Intent("com.mx.syremex.tabsync.remove.finish");
                intent.putExtra("err", err);
                intent.putExtra("sync_all", syncCurrent);
                BroadcastRegistry.getInstance().broadcast(intent);
                return result;
            }
        };
        StringBuilder sb = new StringBuilder("del server dir :").append(remotePath).append(" ret = ").append(FileSyncManager.getInstance().deleteDirectory("tbsc", remotePath, callback, this));
        sb.append(",syncCurrent = ").append(syncCurrent).append(",thread=").append(Thread.currentThread().getName());
    }
}
