/*
 * Hands the wrapped task to the shared TaskExecutor, so delayed work posted on BackgroundExecutor
 * runs there.
 */
package com.mx.syremex.cloud.notify;

import com.mx.braretro.TaskExecutor;

final class TaskRunnable implements Runnable {

    final PushClient client;
    final Runnable task;

    TaskRunnable(PushClient client, Runnable task) {
        this.client = client;
        this.task = task;
    }

    @Override
    public void run() {
        TaskExecutor.getInstance().execute(task);
    }
}
