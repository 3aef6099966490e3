/*
 * Temporary web view client that captures the first URL a web view tries to load. It sends that
 * URL under "url" in the result message's data, restores the client view's usual client, and
 * returns true so the web view does not load the URL itself.
 */
package com.mx.syremex.multiplesdk;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PopupUrlWebViewClient extends WebViewClient {
    final MxWebClientView clientView;
    final Message resultMessage;

    PopupUrlWebViewClient(final MxWebClientView clientView,
            final Message resultMessage) {
        this.clientView = clientView;
        this.resultMessage = resultMessage;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        // pass the url back and restore the view's client
        Bundle data = new Bundle();
        data.putString("url", url);
        resultMessage.setData(data);
        resultMessage.sendToTarget();
        webView.setWebViewClient(clientView.mWebViewClient);
        return true;
    }
}
