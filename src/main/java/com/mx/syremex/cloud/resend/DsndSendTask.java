package com.mx.syremex.cloud.resend;

import com.mx.syremex.cloud.resend.params.DsndParameters;

/**
 * Runs one DSND send on the outer sender through the cloud; it holds only the outer instance and
 * the parameters.
 */
final class DsndSendTask implements Runnable {
    final LanSendCallback outer;
    final DsndParameters params;

    DsndSendTask(LanSendCallback outer, DsndParameters params) {
        this.outer = outer;
        this.params = params;
    }

    @Override
    public final void run() {
        this.outer.sender.sendByCloud(this.params);
    }
}
