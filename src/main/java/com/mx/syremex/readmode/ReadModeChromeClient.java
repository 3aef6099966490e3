/*
 * Progress client for the background WebView: it passes load progress to the activity's bar only
 * while a pull-to-refresh is active, so loading outside a refresh shows no progress.
 */
package com.mx.syremex.readmode;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ReadModeChromeClient extends WebChromeClient {
    final ReadModeActivity activity;

    ReadModeChromeClient(ReadModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        if (activity.mPullToRefreshWebView.isRefreshing()) {
            activity.notifyUpdateProgress(i);
        }
    }
}
