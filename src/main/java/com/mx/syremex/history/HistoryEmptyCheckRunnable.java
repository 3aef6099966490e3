package com.mx.syremex.history;

final class HistoryEmptyCheckRunnable implements Runnable {
    final MxHistoryClientView owner;

    final int position;

    HistoryEmptyCheckRunnable(final MxHistoryClientView view, final int position) {
        this.owner = view;
        this.position = position;
    }

    /**
     * Only a successful delete posts message 0, which reloads and shows the no-history toast.
     */
    @Override
    public void run() {
        int ret = HistoryDatabase.deleteById(position);
        if (ret > 0) {
            owner.handler.sendEmptyMessage(0);
        }
    }
}
