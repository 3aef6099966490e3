/*
 * Singleton that forwards to URLUtil.guessFileName, giving callers one shared instance to call.
 */
package com.mx.syremex.download;

import android.webkit.URLUtil;

public final class DownloadNameGuesser {
    private static final DownloadNameGuesser INSTANCE = new DownloadNameGuesser();

    public static DownloadNameGuesser getInstance() {
        return INSTANCE;
    }

    /**
     * contentDisposition and mimeType may be null, as they are in the senders' calls.
     */
    public String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
