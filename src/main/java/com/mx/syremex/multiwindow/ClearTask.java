/*
 * Retry posted by SnapshotTask after an empty load: it refreshes the item's view, then clears the
 * item's pending retry.
 */
package com.mx.syremex.multiwindow;

final class ClearTask implements Runnable {

    final SnapshotTask task;


    @Override
    public final void run() {

        task.manager.refreshWindowView(task.item, task.viewRef);
        task.item.retryRunnable = null;
    }


    ClearTask(SnapshotTask task) {


        super();
        this.task = task;
    }
}
