package com.mx.common;

import android.webkit.WebView;

public final class ProxyUtils {

    /**
     * Points the process's HTTP and HTTPS proxy properties, which the WebView network stack reads,
     * at host:port.
     */
    public static boolean setProxy(WebView webView, String host, int port) {
        String portText = String.valueOf(port);
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", portText);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", portText);
        return true;
    }
}
