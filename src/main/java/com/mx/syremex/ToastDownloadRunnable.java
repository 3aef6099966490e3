/*
 * Task that shows the storage-not-available toast and then starts a download of the stored URL
 * through DownloadStarter, passing null as the third argument.
 */
package com.mx.syremex;

import android.app.Activity;
import android.widget.Toast;

import com.mx.syremex.download.DownloadStarter;

final class ToastDownloadRunnable implements Runnable {
    final BrowserDialogs host;
    final Activity activity;
    final String url;
    
    ToastDownloadRunnable(BrowserDialogs browserdialogs, Activity activity, String url)
    {
        host = browserdialogs;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run()
    {
        Toast.makeText(activity, R.string.storage_not_available, Toast.LENGTH_SHORT).show();
        DownloadStarter.startDownload(activity, url, null);
    }
}
