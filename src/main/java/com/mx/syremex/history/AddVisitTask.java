/*
 * Background task that sets add_to_qa to 0 on every history row for one URL.
 */
package com.mx.syremex.history;

final class AddVisitTask implements Runnable {
    final String url;

    AddVisitTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        HistoryDatabase.setAddToQuickAdd(this.url, 0);
    }
}
