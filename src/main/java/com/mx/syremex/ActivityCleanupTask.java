/*
 * Runnable that, when run, asks the held activity to delete and back up its bookmark data.
 */
package com.mx.syremex;

final class ActivityCleanupTask implements Runnable {
    final MxBrowserActivity activity;
    
    ActivityCleanupTask(MxBrowserActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.deleteAndBackupBookmark();
    }
}
