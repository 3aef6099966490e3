/*
 * Runnable that, when run, records one visit to a URL, with its title, in the history database.
 */
package com.mx.syremex;

import com.mx.syremex.history.HistoryDatabase;

final class HistoryAddTask implements Runnable {
    final MxBrowserActivity activity;
    final String title;
    final String url;
    
    /**
     * The parameter order is url then title, the reverse of the field declarations.
     */
    HistoryAddTask(MxBrowserActivity activity, String url, String title) {
        this.activity = activity;
        this.url = url;
        this.title = title;
    }
    
    @Override
    public void run() {
        HistoryDatabase.recordVisit(url, title);
    }
}
