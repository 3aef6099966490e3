package com.mx.syremex.history;

final class RemoveHistoryGroupTask implements Runnable {
    final MxHistoryClientView owner;

    final int position;

    RemoveHistoryGroupTask(final MxHistoryClientView view, final int position) {
        this.owner = view;
        this.position = position;
    }

    /**
     * Only a successful delete posts message 0, which reloads (and shows the no-history toast once nothing is left).
     */
    @Override
    public void run() {
        int ret = HistoryDatabase.deleteById(position);
        if (ret > 0) {
            owner.handler.sendEmptyMessage(0);
        }
    }
}
