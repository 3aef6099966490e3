/*
 * Upload step for sending in-memory data to a device: execute hands the bytes to FileSyncManager
 * in FAIL_CONFLICT mode, and the outcome reaches the caller only through the callback.
 */
package com.mx.syremex.cloud;

import com.mx.syremex.cloud.filesync.FileSync;
import com.mx.syremex.cloud.filesync.FileSyncCallback;
import com.mx.syremex.cloud.resend.params.DsndParameters;

/**
 * Uploads an in-memory byte array for a device send with the "dsnd" tag, into item.serverPath.
 */
final class DsndBytesUploadTask extends TransferTask {

    DsndBytesUploadTask(MxDataTransfer mxdatatransfer, DsndParameters item, byte bytes[], FileSyncCallback filesynccallback)
    {
        super(mxdatatransfer);
        transfer = mxdatatransfer;
        this.item = item;
        data = bytes;
        callback = filesynccallback;
    }

    @Override
    protected final void execute()
    {
        // The full array length is passed as the size, and callback and item are each passed
        // twice; data must not be null because data.length is read here.
        FileSyncManager.getInstance().putData("dsnd", item.serverPath, FileSync.PUT_MODE.FAIL_CONFLICT, data, data.length, callback, item, callback, item, false);
    }

    private final FileSyncCallback callback;
    private final DsndParameters item;
    private final byte data[];
    private final MxDataTransfer transfer;
}
