/*
 * Calls HistoryDatabase.deleteAll and, only when it reports more than zero rows, posts message 0
 * so the owner's handler reloads.
 */
package com.mx.syremex.history;

final class HistoryClearRunnable implements Runnable {
    final HistoryClearClickListener parent;

    HistoryClearRunnable(final HistoryClearClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        int ret = HistoryDatabase.deleteAll();
        if (ret > 0) {
            parent.owner.handler.sendEmptyMessage(0);
        }
    }
}
