/*
 * Mirrors download progress and results into the transfer row, reusing the upload callback's
 * progress update and the shared status update.
 */
package com.mx.syremex.cloud;

import android.content.Context;

import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;

/**
 * Keeps the transfer row in step with a download; the callback context is the row's Uri or a
 * ContentUriItem holding it.
 */
public class CloudDownloadCallback extends SimpleFileSyncCallback {
    final Context context;

    public CloudDownloadCallback(Context context) {
        this.context = context;
    }

    /**
     * The result is returned unchanged when userData is not a ContentUriItem. A null or non-Uri
     * result is skipped by the callers below.
     */
    private static Object uriOf(Object userData) {
        return userData instanceof ContentUriItem ? ((ContentUriItem) userData).uri : userData;
    }

    @Override
    public int on_progress(String user_id, String app_name, String path, long total, long current, long inc,
            Object userData) {
        CloudUploadCallback.updateProgress(context, uriOf(userData), total, current);
        return 0;
    }

    @Override
    public int on_return(String user_id, String app_name, String path, int err, Object userData, byte[] outData,
            int outDataLen) {
        Object uri = uriOf(userData);
        // A result of 0 marks the row 200 and any other error marks it STATUS_ERROR. An err of -12
        // leaves the row as it is.
        if (err != -12 && uri instanceof android.net.Uri) {
            CloudTransferHelper.updateTaskStatus(context, (android.net.Uri) uri,
                    err == 0 ? 200 : CloudUploadCallback.STATUS_ERROR);
        }
        return 0;
    }
}
