/*
 * Confirm handler for clearing history: it queues a HistoryClearRunnable on BackgroundExecutor and
 * then dismisses the dialog without waiting for the delete to finish.
 */
package com.mx.syremex.history;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.mx.braretro.BackgroundExecutor;

final class HistoryClearClickListener implements OnClickListener {
    final MxHistoryClientView owner;

    HistoryClearClickListener(final MxHistoryClientView view) {
        this.owner = view;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        BackgroundExecutor.getInstance().execute(new HistoryClearRunnable(HistoryClearClickListener.this));
        dialog.dismiss();
    }
}
