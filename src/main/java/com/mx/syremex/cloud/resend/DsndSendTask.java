package com.mx.syremex.cloud.resend;

import com.mx.syremex.cloud.resend.params.DsndParameters;

/**
 * Runs one DSND send on the outer sender through access$3400; it holds only the outer instance and
 * the parameters.
 */
final class DsndSendTask implements Runnable {
    final DSNDDataSender$6 outer;
    final DsndParameters params;

    DsndSendTask(DSNDDataSender$6 outer, DsndParameters params) {
        this.outer = outer;
        this.params = params;
    }

    @Override
    public final void run() {
        DSNDDataSender.access$3400(this.outer.sender, this.params);
    }
}
