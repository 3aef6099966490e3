/*
 * Runnable that passes the tab's URL and the stored URL to the quick-dial database's touch icon
 * update.
 */
package com.mx.syremex;

import com.mx.syremex.navigation.QuickDialDb;

final class UrlCommandTask implements Runnable {
    final MxBrowserActivity activity;
    final BrowserPage tab;
    final String url;
    
    UrlCommandTask(MxBrowserActivity activity, BrowserPage tab, String url) {
        this.activity = activity;
        this.tab = tab;
        this.url = url;
    }
    
    @Override
    public void run() {
        // The tab's URL is read when the task runs, not when it was created.
        String tabUrl = tab.getUrl();
        QuickDialDb.updateTouchIconByWebUrl(tabUrl, url);
    }
}
