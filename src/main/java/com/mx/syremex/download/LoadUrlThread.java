/*
 * Thread that, once started, calls startDownloadFromUrl on the activity with the stored URL, off
 * the calling thread.
 */
package com.mx.syremex.download;

final class LoadUrlThread extends Thread {
    final DownloadActivity activity;
    final String url;

    LoadUrlThread(DownloadActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        activity.startDownloadFromUrl(url);
    }
}
