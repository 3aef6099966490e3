/*
 * Upload step for sending a local file to a device; execute only starts the put through
 * FileSyncManager, and completion is reported through the callback.
 */
package com.mx.syremex.cloud;

import com.mx.syremex.cloud.filesync.FileSync;
import com.mx.syremex.cloud.filesync.FileSyncCallback;
import com.mx.syremex.cloud.resend.params.DsndParameters;

/**
 * Uploads a local file for a device send through FileSyncManager with the "dsnd" tag, into
 * item.serverPath.
 */
final class DsndUploadTask extends TransferTask {

    DsndUploadTask(MxDataTransfer mxdatatransfer, DsndParameters item, String path, FileSyncCallback filesynccallback)
    {
        super(mxdatatransfer);
        transfer = mxdatatransfer;
        this.item = item;
        this.path = path;
        callback = filesynccallback;
    }

    @Override
    protected final void execute()
    {
        // result is not checked here, so failure must arrive through the callback; the callback is
        // passed twice along with item, in FAIL_CONFLICT mode.
        int result = FileSyncManager.getInstance().putFile("dsnd", item.serverPath, FileSync.PUT_MODE.FAIL_CONFLICT, path, callback, item, callback, item);

    }

    private final FileSyncCallback callback;
    private final DsndParameters item;
    private final String path;
    private final MxDataTransfer transfer;
}
