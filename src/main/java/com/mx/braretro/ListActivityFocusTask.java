/*
 * Posted task that tells the activity's list view that it has a focusable view, namely the list
 * view itself.
 */
package com.mx.braretro;

final class ListActivityFocusTask implements Runnable {
    ListActivityFocusTask(MxListActivity activity) {
        this.activity = activity;
    }

    final MxListActivity activity;

    @Override
    public final void run() {
        activity.listView.focusableViewAvailable(activity.listView);
    }
}
