package com.mx.syremex.readmode;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client for the display view: once the article page is ready, the font size is applied, the
 * cover is lifted and pulling is allowed.
 */
final class DisplayWebViewClient extends WebViewClient {
    final ReadModeClientView clientView;

    DisplayWebViewClient(ReadModeClientView readModeClientView) {
        clientView = readModeClientView;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        clientView.activity.useCustomizedFontSize();
        clientView.activity.hideCoverLayer();
        clientView.activity.mPullToRefreshWebView.setTouchEnabled(true);
    }
}
