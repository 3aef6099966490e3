/*
 * Passes page start and finish events to the owning MxActivityClientView.
 */
package com.mx.syremex.clientviews;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links stay in the portal view; page start and finish reach the tab listener.
 */
final class ActivityWebViewClient extends WebViewClient {
    final MxActivityClientView clientView;

    ActivityWebViewClient(MxActivityClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the url itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        clientView.notifyLoadStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        clientView.notifyLoadFinish();
    }
}
