/*
 * Runs one HttpDownloader request on its own thread, passing the URL and callback through
 * unchanged.
 */
package com.cocos.play.magic;

class RequestThread
extends Thread {
    private final String url;
    private final RequestCallback callback;

    RequestThread(String url, RequestCallback listener) {
        this.url = url;
        this.callback = listener;
    }

    @Override
    public void run() {
        HttpDownloader.executeRequest(this.url, this.callback);
    }
}
