/*
 * Runs on the UI thread once RssContentFetchThread has finished. It hides the loading view, then
 * either shows the error view when no content arrived, or registers the "rssRead" bridge and
 * reloads the WebView.
 */
package com.mx.syremex.navigation.reader;

import android.view.View;

final class ContentLoadedRunnable implements Runnable {
	final RssContentFetchThread thread;

    ContentLoadedRunnable(RssContentFetchThread thread) {
        super();
        this.thread = thread;
    }

    public final void run() {
        this.thread.holder.loadingView.setVisibility(View.GONE);
        if (this.thread.view.content == null) {
            this.thread.holder.errorView.setVisibility(View.VISIBLE);
        } else {
            (this.thread.view.webView).addJavascriptInterface(new ContentJsObject(this), "rssRead");
            (this.thread.view.webView).reload();
        }
    }
}
