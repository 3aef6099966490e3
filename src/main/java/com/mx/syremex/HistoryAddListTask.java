/*
 * Runnable that, when run, hands its list of items to the history database to update their
 * quick-add status.
 */
package com.mx.syremex;

import java.util.ArrayList;

import com.mx.syremex.history.HistoryDatabase;

final class HistoryAddListTask implements Runnable {
    final MxBrowserActivity activity;
    final ArrayList items;
    
    HistoryAddListTask(MxBrowserActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }
    
    @Override
    public void run() {
        HistoryDatabase.updateQuickAddStatus(items);
    }
}
