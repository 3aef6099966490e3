/*
 * Handles the result of a non-blocking cloud delete: picks the success or failure message by error
 * code, posts DeleteResultRunnable with it to the UI thread, then returns whatever the base
 * callback returns.
 */
package com.mx.syremex.download;

import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.widget.MxProgressDialog;

class DeleteFileCallback extends SimpleFileSyncCallback {
    final CloudDownloadsListView view;
    final MxProgressDialog progressDialog;
    protected String tag = "DLView";

    DeleteFileCallback(CloudDownloadsListView view, MxProgressDialog dialog) {
        this.view = view;
        this.progressDialog = dialog;
    }

    @Override
    public int on_return(String userId, String appName, String taskId, int errorCode, Object extra, byte[] data, int length) {
        String message;
        if (errorCode == 0) {
            message = this.view.getContext().getString(2131559042);
        } else {
            message = this.view.getContext().getString(2131559043);
            String logTag = this.tag;
            String logMessage = "file deleted failed,error = " + errorCode;
        }
        // runOnUiThread lets the runnable touch views whichever thread delivers the callback;
        // activity must be set by now.
        this.view.activity.runOnUiThread(new DeleteResultRunnable(this, errorCode, message));
        return super.on_return(userId, appName, taskId, errorCode, extra, data, length);
    }
}
