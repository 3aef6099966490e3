package com.mx.syremex.download;

import android.widget.Toast;

/** On the UI thread: closes the progress dialog, shows the result and reloads the cloud list. */
final class DeleteResultRunnable implements Runnable {
    final DeleteFileCallback callback;
    final int errorCode;
    final String message;

    DeleteResultRunnable(DeleteFileCallback callback, int errorCode, String message) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public final void run() {
        if (callback.progressDialog != null && callback.progressDialog.isShowing()) {
            callback.progressDialog.dismiss();
        }
        Toast.makeText(callback.view.activity, message, Toast.LENGTH_SHORT).show();
        if (errorCode == 0) {
            callback.view.activity.showCloudTab();
        }
    }
}
