/*
 * Watches a page load to create one home-screen shortcut for originalUrl. It records the title and
 * touch icon URLs as they arrive. On the first progress event after a touch icon is known, or once
 * the load reaches 100, it either creates the shortcut at once with a bundled icon or queues
 * IconDownloadTask on TaskExecutor. IconDownloadTask then posts ShortcutCreateTask, and both tasks
 * read this client's package fields.
 */
package com.mx.syremex.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mx.braretro.TaskExecutor;

final class ShortcutChromeClient extends WebChromeClient {
    final Activity activity;
    final String defaultTitle;
    final String originalUrl;
    String pageTitle;
    /**
     * Set only from a touch icon URL containing "114"; IconDownloadTask prefers it over
     * touchIconUrl.
     */
    String preferredIconUrl;
    /**
     * Keeps shortcut creation to a single time per client, whatever progress events follow.
     */
    private boolean shortcutCreated;
    String touchIconUrl;

    ShortcutChromeClient(String originalUrl, Activity activity, String defaultTitle) {
        this.originalUrl = originalUrl;
        this.activity = activity;
        this.defaultTitle = defaultTitle;
    }

    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        // Each new touch icon replaces touchIconUrl, so the last one received wins.
        this.touchIconUrl = url;
        if(this.touchIconUrl.contains("114"))
    		preferredIconUrl = touchIconUrl;
        String logTxt = "onReceivedTouchIconUrl：testTouchIcon url =" + url + "; " + System.currentTimeMillis() + "_" + precomposed;
    }

    public final void onReceivedTitle(WebView view, String title) {
    	String logTxt = "onReceivedTitle：testTouchIcon receive title = " + title + ";" + System.currentTimeMillis();
        this.pageTitle = title;
        super.onReceivedTitle(view, title);
    }

    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        String logTxt = "onProgressChanged:" + newProgress;
        // Acts on the first progress event after a touch icon URL is known or the load reaches
        // 100.
        if (!this.shortcutCreated && (!TextUtils.isEmpty(this.touchIconUrl) || newProgress == 100)) {
            String url = view.getUrl();
            // The bundled resource icon is used when the WebView's URL is null or no longer equals
            // originalUrl, or when no touch icon has arrived. Otherwise the icon is downloaded in
            // the background.
            if (url == null || !url.equals(this.originalUrl) || TextUtils.isEmpty(this.touchIconUrl)) {
                // When no title has been received, defaultTitle names the shortcut.
                AppUtils.createShortcut(this.activity, this.activity.getClass().getName(), this.originalUrl, TextUtils.isEmpty(this.pageTitle) ? this.defaultTitle : this.pageTitle, BitmapFactory.decodeResource(this.activity.getResources(), 2130837884));
            } else {
                TaskExecutor.getInstance().execute(new IconDownloadTask(this));
            }
            this.shortcutCreated = true;
        }
    }
}
