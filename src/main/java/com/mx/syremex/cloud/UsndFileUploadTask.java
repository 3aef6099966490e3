/*
 * Upload step for sharing a local file with other users; execute starts the put through
 * FileSyncManager under the usnd tag in FAIL_CONFLICT mode.
 */
package com.mx.syremex.cloud;

import com.mx.syremex.cloud.filesync.FileSync;
import com.mx.syremex.cloud.resend.params.UsndParameters;

/**
 * Uploads a local file for a user share through FileSyncManager with the "usnd" tag, into
 * item.serverPath.
 */
final class UsndFileUploadTask extends TransferTask {

    UsndFileUploadTask(MxDataTransfer mxdatatransfer, UsndParameters item, String path, UsndUploadCallback uploaddataforusndcallback)
    {
        super(mxdatatransfer);
        transfer = mxdatatransfer;
        this.item = item;
        this.path = path;
        callback = uploaddataforusndcallback;
    }

    @Override
    protected final void execute()
    {
        FileSyncManager filesyncmanager = FileSyncManager.getInstance();
        FileSync.PUT_MODE putMode = FileSync.PUT_MODE.FAIL_CONFLICT;
        UsndUploadCallback uploaddataforusndcallback = callback;
        // The int result is not read, so progress and failure reach the caller only through the
        // callback, which is passed twice together with item, as in the device-send file upload.
        int result = filesyncmanager.putFile("usnd", item.serverPath, putMode, path, uploaddataforusndcallback, item, uploaddataforusndcallback, item);

    }

    private final UsndUploadCallback callback;
    private final UsndParameters item;
    private final String path;
    private final MxDataTransfer transfer;
}
