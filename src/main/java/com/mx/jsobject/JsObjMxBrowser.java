package com.mx.jsobject;

import android.content.Context;
import android.webkit.WebView;

/**
 * "mmbrowser": lets a page tell that it runs inside this browser.
 */
public class JsObjMxBrowser implements JsInterface.JsObject {
    private final Context context;
    private WebView webView;

    public JsObjMxBrowser(Context context) {
        this.context = context;
    }

    @Override
    public String getObjectName() {
        return "mmbrowser";
    }

    @Override
    public void setWebView(WebView view) {
        webView = view;
    }
}
