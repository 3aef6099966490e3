/*
 * Upload step for sharing in-memory data with other users; execute passes the whole array to
 * FileSyncManager in FAIL_CONFLICT mode, and the outcome comes back through the
 * UsndUploadCallback.
 */
package com.mx.syremex.cloud;

import com.mx.syremex.cloud.filesync.FileSync;
import com.mx.syremex.cloud.resend.params.UsndParameters;

/**
 * Uploads an in-memory byte array for a user share with the "usnd" tag, into item.serverPath.
 */
final class UsndBytesUploadTask extends TransferTask {

    UsndBytesUploadTask(MxDataTransfer mxdatatransfer, UsndParameters item, byte[] data,
            UsndUploadCallback uploaddataforusndcallback)
    {
        super(mxdatatransfer);
        transfer = mxdatatransfer;
        this.item = item;
        this.data = data;
        callback = uploaddataforusndcallback;
    }

    @Override
    protected final void execute()
    {
        // callback and item are each passed twice and the last flag is false, the same call shape
        // as the device-send byte upload.
        FileSyncManager.getInstance().putData("usnd", item.serverPath, FileSync.PUT_MODE.FAIL_CONFLICT, data, data.length, callback, item, callback, item, false);
    }

    private final UsndUploadCallback callback;
    private final UsndParameters item;
    private final byte[] data;
    private final MxDataTransfer transfer;
}
