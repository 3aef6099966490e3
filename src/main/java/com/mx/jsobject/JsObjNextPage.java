/*
 * Receives the next-page URL that its script finds and hands it to a single listener, which each
 * setNextPageListener call replaces.
 */
package com.mx.jsobject;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * Its script looks for the page's "next page" link and reports it here.
 */
public class JsObjNextPage extends JsInterface.LocalJsCode {
    private NextPageListener listener;

    public JsObjNextPage(String interfaceName, Context context) {
        super(interfaceName, context);
    }

    public void setNextPageListener(NextPageListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onFoundNextPage(String url) {
        // With no listener set, the URL is dropped. The page's script calls this through the
        // WebView bridge, so it need not arrive on the main thread.
        if (listener != null) {
            listener.onFoundNextPage(url);
        }
    }

    public interface NextPageListener {
        void onFoundNextPage(String url);
    }
}
