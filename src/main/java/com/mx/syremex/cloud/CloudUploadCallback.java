/*
 * Each progress or result call from file sync updates the row whose Uri arrives as userData.
 * updateProgress is static so the download callback can share it. On success, onUploadSucceeded
 * broadcasts the result and bumps the new-file count; subclasses may override it.
 */
package com.mx.syremex.cloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.mx.braretro.BroadcastRegistry;
import com.mx.syremex.R;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;

/**
 * Keeps the transfer row (a Uri under DownloadStatus.CONTENT_URI, given as the callback context)
 * in step with an upload.
 */
public class CloudUploadCallback extends SimpleFileSyncCallback {
    static final int STATUS_UPLOAD_SUCCESS = 1993;
    static final int STATUS_ERROR = 491;

    final Context context;

    public CloudUploadCallback(Context context) {
        this.context = context;
    }

    /**
     * Anything that is not a Uri, including null, is ignored, so callers can pass userData
     * straight through.
     */
    static void updateProgress(Context context, Object uri, long total, long current) {
        if (uri instanceof Uri) {
            ContentValues values = new ContentValues();
            values.put("total_bytes", total);
            values.put("current_bytes", current);
            context.getContentResolver().update((Uri) uri, values, null, null);
        }
    }

    @Override
    public int on_progress(String user_id, String app_name, String path, long total, long current, long inc,
            Object userData) {
        updateProgress(context, userData, total, current);
        return 0;
    }

    @Override
    public int on_return(String user_id, String app_name, String path, int err, Object userData, byte[] outData,
            int outDataLen) {
        // An err of -12 changes no row and shows no toast. A userData that is not a Uri is also
        // skipped.
        if (err != -12 && userData instanceof Uri) {
            Uri uri = (Uri) userData;
            CloudTransferHelper.updateTaskStatus(context, uri, err == 0 ? STATUS_UPLOAD_SUCCESS : STATUS_ERROR);
            if (err == 0) {
                onUploadSucceeded(uri);
            } else {
                // The toast is posted to the main looper, so it shows on the main thread whichever
                // thread calls on_return.
                new Handler(context.getMainLooper()).post(new ToastRunnable(this,
                        context.getString(R.string.text_transfer_cloudfile_failed_cloudupload_failed)));
            }
        }
        return 0;
    }

    protected void onUploadSucceeded(Uri uri) {
        BroadcastRegistry.getInstance().broadcast(new Intent("com.mx.syremex.clouddisk.upload.success"));
        CloudTransferHelper.addNewCloudFileNum(context, 1);
    }
}
