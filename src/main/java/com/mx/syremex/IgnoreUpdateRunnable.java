package com.mx.syremex;

import android.app.Activity;

import com.mx.common.PreferenceUtils;

final class IgnoreUpdateRunnable implements Runnable {
    final BrowserDialogs host;
    final Activity activity;
    final int ignoredVersion;
    
    IgnoreUpdateRunnable(BrowserDialogs browserdialogs, Activity activity1, int i)
    {
        host = browserdialogs;
        activity = activity1;
        ignoredVersion = i;
    }

    /**
     * Each version gets its own flag. Version 120 sets "update_ignore.120" to true and leaves
     * other versions unaffected.
     */
    @Override
    public final void run()
    {
        PreferenceUtils.putBoolean(activity, (new StringBuilder("update_ignore.")).append(ignoredVersion).toString(), true);
    }
}
