/*
 * Runnable that asks the session tracker to send its remaining sessions, passing the application
 * context rather than the activity.
 */
package com.mx.braretro;

import com.mx.syremex.statistics.SessionTracker;

final class StatisticsInitTask implements Runnable {
    StatisticsInitTask(MxActivity activity) {
        this.activity = activity;
    }

    final MxActivity activity;

    @Override
    public final void run() {
        SessionTracker.getInstance().sendRemainingSessions(
                this.activity.getApplicationContext());
    }
}
