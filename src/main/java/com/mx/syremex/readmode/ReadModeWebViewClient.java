/*
 * Page client for the background WebView. When a page finishes it records the URL that was loaded,
 * then runs the named scripts: readutils, then readmobile or readpc depending on the host, then
 * readnext. A malformed URL skips the host-specific script but still runs readnext.
 */
package com.mx.syremex.readmode;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mx.syremex.util.FileDownloader;
import com.mx.jsobject.JsInterface;

import java.net.MalformedURLException;
import java.net.URL;

final class ReadModeWebViewClient extends WebViewClient {
    final ReadModeActivity activity;

    ReadModeWebViewClient(ReadModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        // Records the loaded page's URL so showNextPage can make it the current page.
        activity.mTempPageUrl = activity.mNextPageUrl;
        JsInterface.getInstance().runJsCodeWithName(webView,
                "readutils");
        try {
            URL urlObject = new URL(url);
            String host = urlObject.getHost();
            if (FileDownloader.isMobileHost(host)) {
                JsInterface.getInstance().runJsCodeWithName(
                        webView, "readmobile");
            } else {
                JsInterface.getInstance().runJsCodeWithName(webView,
                        "readpc");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        JsInterface.getInstance().runJsCodeWithName(webView,
                "readnext");
    }
}
