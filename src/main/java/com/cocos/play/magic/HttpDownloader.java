/*
 * Fetches a URL as UTF-8 text, or saves it to a file, over HttpURLConnection with 10-second
 * connect and read timeouts. request and download clear the cancel flag and start a new thread;
 * cancel sets the flag. A request reads the whole body and then reports it, while a download
 * reports start, then progress after each chunk, then completion. Once cancel is set, no success
 * or exception-driven error callback is made, but a non-200 reply still reports an error.
 */
package com.cocos.play.magic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器请求与文件下载，各在自己的线程中执行
 */
class HttpDownloader {
    private static final int TIMEOUT = 10000;
    /**
     * A single flag shared by every transfer: starting any request or download clears a cancel
     * that was set for another one still running.
     */
    private static volatile boolean cancelled;

    static void request(String url, RequestCallback callback) {
        cancelled = false;
        new RequestThread(url, callback).start();
    }

    static void download(String url, String savePath, DownloadCallback callback) {
        cancelled = false;
        new DownloadThread(url, savePath, callback).start();
    }

    static void cancel() {
        cancelled = true;
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    static void executeRequest(String url, RequestCallback callback) {
        try {
            HttpURLConnection connection = open(url);
            try {
                // A non-200 reply reports an error even after cancel, and the finally still
                // disconnects.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.onError();
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1;) {
                    body.write(buffer, 0, n);
                }
                in.close();
                // Cancel is checked only after the whole body has been read; a cancelled request
                // then reports nothing.
                if (!cancelled) {
                    callback.onSuccess(body.toString("UTF-8"));
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!cancelled) {
                callback.onError();
            }
        }
    }

    static void executeDownload(String url, String savePath, DownloadCallback callback) {
        File file = new File(savePath);
        try {
            HttpURLConnection connection = open(url);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    callback.onError();
                    return;
                }
                // Content-Length, or -1 when the server sends none, so onProgress can receive -1
                // as total.
                long total = connection.getContentLength();
                callback.onStart();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                long current = 0;
                byte[] buffer = new byte[4096];
                try {
                    // A 10000-byte body read as 4096, 4096 and 1808 bytes gives
                    // onProgress(4096,10000), (8192,10000), then (10000,10000).
                    for (int n; (n = in.read(buffer)) != -1;) {
                        // Checked before each write, so at most one read is wasted; the finally
                        // still closes both streams.
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        callback.onProgress(current, total);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (cancelled) {
                    // A cancelled download leaves no partial file behind and reports nothing.
                    file.delete();
                } else {
                    callback.onComplete();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed file open, removes whatever was written.
            file.delete();
            if (!cancelled) {
                callback.onError();
            }
        }
    }
}
