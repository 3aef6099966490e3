/*
 * Deletes one history row via HistoryDatabase.deleteById. Only if a row was removed does it post
 * message 1, which reloads the view without the empty-history toast.
 */
package com.mx.syremex.history;

final class RemoveHistoryItemTask implements Runnable {
    final MxHistoryClientView owner;
    final int position;

    RemoveHistoryItemTask(final MxHistoryClientView view, final int position) {
        this.owner = view;
        this.position = position;
    }

    @Override
    public void run() {
        int ret = HistoryDatabase.deleteById(position);
        if (ret > 0) {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
