package com.mx.jsobject;

import android.webkit.WebView;

/**
 * "guest": lets the sign-in pages tell that they run inside this browser.
 */
public class JsObjGuestSignIn implements JsInterface.JsObject {

    @Override
    public String getObjectName() {
        return "guest";
    }

    @Override
    public void setWebView(WebView view) {
    }
}
