/*
 * WebViewClient that returns false from shouldOverrideUrlLoading, so the WebView loads every
 * navigated URL itself. It hands page start and finish events to the base class.
 */
package com.mx.syremex.util;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoggingWebViewClient extends WebViewClient {
    LoggingWebViewClient() {
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String logTxt = "onPageStarted:" + url;
    }

    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String logTxt = "onPageFinished:" + url;
    }
}
