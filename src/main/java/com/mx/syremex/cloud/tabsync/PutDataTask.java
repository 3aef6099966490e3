/*
 * Background job that writes one tab group's JSON bytes to its server path in overwrite mode, so
 * each upload replaces the previous copy for that group. A fresh callback is created on each run
 * and defers to the base on_return.
 */
package com.mx.syremex.cloud.tabsync;

import com.mx.syremex.cloud.FileSyncManager;
import com.mx.syremex.cloud.filesync.FileSync.PUT_MODE;

final class PutDataTask extends TabSyncTask {
    final TabSyncer syncer;
    final String content;
    final String path;
    final byte[] bytes;

    PutDataTask(final TabSyncer syncer, final String content, final String path, final byte[] bytes) {
        this.syncer = syncer;
        this.content = content;
        this.path = path;
        this.bytes = bytes;
    }

    @Override protected final void execute() {
        TabSyncCallback tabSyncCallback = new TabSyncCallback() {
            @Override
            public int on_return(String userId, String appName, String path, int err, Object userData, byte[] outData, int outDataLen) {
                // Here path is the callback's parameter, which shadows the task field, while
                // content is the task's own field taken from the enclosing instance.
                StringBuilder sb = new StringBuilder("put_data_nonblcok callback err=").append(err).append(",content=").append(content).append(",path=").append(path).append(",thread=").append(Thread.currentThread().getName());
                return super.on_return(userId, appName, path, err, userData, outData, outDataLen);
            }
        };
        // The length passed is the full array length, so bytes must hold exactly the payload.
        int ret = FileSyncManager.getInstance().putData("tbsc", this.path, PUT_MODE.OVERWRITE, this.bytes, this.bytes.length, tabSyncCallback, this, tabSyncCallback, this, true);
        StringBuilder sb = new StringBuilder("put_data_nonblcok:").append(ret).append(",content=").append(this.content).append(",thread=").append(Thread.currentThread().getName());
    }
}
