/*
 * Runs one HttpDownloader download on its own thread, passing the URL, save path and callback
 * straight through.
 */
package com.cocos.play.magic;

class DownloadThread
extends Thread {
    private final String url;
    private final String savePath;
    private final DownloadCallback listener;

    DownloadThread(String url, String savePath, DownloadCallback listener) {
        this.url = url;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpDownloader.executeDownload(this.url, this.savePath, this.listener);
    }
}
