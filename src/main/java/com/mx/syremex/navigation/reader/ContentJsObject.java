/*
 * JavaScript bridge for the push reader page: getContent hands the page the text that
 * RssContentFetchThread stored on the view.
 */
package com.mx.syremex.navigation.reader;

import android.webkit.JavascriptInterface;

final class ContentJsObject extends RssNewsReaderActivity.ReaderForPushClientView.JsObjRssReader {
	final ContentLoadedRunnable runnable;

    ContentJsObject(ContentLoadedRunnable runnable) {
        super(runnable.thread.view);
        this.runnable = runnable;
    }

    @Override
    @JavascriptInterface
    public final String getContent() {
        // The field is read on every call, so the page always gets the latest content, not a copy
        // taken when the bridge was built.
        return this.runnable.thread.view.content;
    }
}
