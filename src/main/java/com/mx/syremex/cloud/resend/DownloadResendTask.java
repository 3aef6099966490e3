/*
 * Downloads a file for a USND resend off the main thread, then either passes it to the cloud
 * upload or hands the parameters back to the sender's enqueue. AsyncTask runs doInBackground on a
 * worker thread and onPostExecute on the main thread.
 */
package com.mx.syremex.cloud.resend;

import android.os.AsyncTask;

import com.mx.syremex.cloud.MxDataTransfer;
import com.mx.syremex.cloud.resend.params.UsndParameters;
import com.mx.syremex.util.FileDownloader;

import java.io.File;

final class DownloadResendTask extends AsyncTask {
    final USNDDataSender sender;
    final String url;
    final String localPath;
    final String fileName;
    final UsndParameters params;

    DownloadResendTask(final USNDDataSender sender, final String url, final String localPath, final String fileName, final UsndParameters params) {
        this.sender = sender;
        this.url = url;
        this.localPath = localPath;
        this.fileName = fileName;
        this.params = params;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return FileDownloader.download(this.url, this.localPath, this.fileName);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The upload goes ahead only when the download returned true and a file exists at
        // localPath; the status becomes downloaded first. Any other outcome re-enqueues the same
        // parameters object.
        if ((Boolean)result && (new File(this.localPath)).exists()) {
            UsndParameters params = this.params;
            params.sendStatus = "downloaded";
            this.params.localPath = this.localPath;
            MxDataTransfer.getInstance().uploadDataForUSND(this.localPath, this.params);
        } else {
            this.sender.enqueue(this.params);
        }

    }
}
