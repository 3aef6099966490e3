/*
 * Declares callbacks a listener gets for events of a BrowserPage; most take the page as first
 * argument, the rest only a URL, an item or a network flag, and two return a boolean answer for a
 * URL.
 */
package com.mx.syremex;

import android.graphics.Bitmap;

/**
 * Callbacks for events of browser pages.
 */
public interface TabEventListener {
    void onVisitedHistoryUpdated(BrowserPage tab);

    void onTitleChanged(BrowserPage tab, String title, boolean isLoading);

    void onFaviconReceived(BrowserPage tab, Bitmap favicon, boolean isLoading);

    void onProgressChanged(BrowserPage tab, int progress, boolean isUiFrozen);

    void onUrlLoaded(BrowserPage tab, String url);

    void onPageLoadStateChanged(BrowserPage tab, String pageState, boolean success);

    void onTabActivated(BrowserPage tab);

    void onNewTab(BrowserPage tab);

    void onPageStarted(BrowserPage tab, String url, boolean isBackground);

    /**
     * Unlike onPageStarted, this receives no page, only the URL and the background flag.
     */
    void onPageFinished(String url, boolean isBackground);

    void onStatusChanged(String item, int status);

    void onFlagChanged(String item, boolean status);

    void onNetworkChanged(boolean status);

    boolean shouldOverrideUrl(BrowserPage tab, String url);

    boolean shouldBlockUrl(String url);
}
