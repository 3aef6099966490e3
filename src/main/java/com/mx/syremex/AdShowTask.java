package com.mx.syremex;

import com.mx.braretro.BackgroundExecutor;

/**
 * Runs on the background thread after AdManager's list load, then shows the ad bar on the main
 * thread.
 */
final class AdShowTask implements Runnable {
    final MxBrowserActivity activity;
    private boolean loaded;

    AdShowTask(MxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!loaded) {
            loaded = true;
            BackgroundExecutor.getInstance().runOnUi(this);
        } else if (!activity.isFinishing()) {
            activity.showAdBar();
        }
    }
}
