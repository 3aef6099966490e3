/*
 * Forwards each load progress value (0 to 100) that the WebView reports to the owning
 * MxActivityClientView.
 */
package com.mx.syremex.clientviews;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ActivityChromeClient extends WebChromeClient {
    final MxActivityClientView clientView;

    ActivityChromeClient(MxActivityClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        clientView.notifyUpdateProgress(newProgress);
    }
}
