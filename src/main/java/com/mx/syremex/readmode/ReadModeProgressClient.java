/*
 * Progress client for the display WebView: it passes every load progress value to the activity,
 * which moves or hides the top progress bar.
 */
package com.mx.syremex.readmode;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ReadModeProgressClient extends WebChromeClient {
    final ReadModeClientView clientView;

    ReadModeProgressClient(ReadModeClientView readModeClientView) {
        clientView = readModeClientView;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        clientView.activity.notifyUpdateProgress(i);
    }
}
