package com.mx.syremex.cloud.resend;

import android.widget.Toast;

/**
 * Shows a long toast from the outer sender's context.
 */
final class DsndToastTask implements Runnable {
    final LanSendCallback outer;

    DsndToastTask(LanSendCallback outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        Toast.makeText(this.outer.sender.context, this.outer.sender.context.getText(2131559289), Toast.LENGTH_LONG).show();
    }
}
