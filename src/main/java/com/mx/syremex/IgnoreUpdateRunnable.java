/*
 * Task that marks an offered update version as ignored. It stores true under
 * update_ignore.<version>, for example update_ignore.42, using PreferenceUtils with the activity
 * as context.
 */
package com.mx.syremex;

import android.app.Activity;

import com.mx.common.PreferenceUtils;

final class IgnoreUpdateRunnable implements Runnable {
    final BrowserDialogs host;
    final Activity activity;
    final int ignoredVersion;
    
    IgnoreUpdateRunnable(BrowserDialogs browserdialogs, Activity activity, int ignoredVersion)
    {
        host = browserdialogs;
        this.activity = activity;
        this.ignoredVersion = ignoredVersion;
    }

    @Override
    public final void run()
    {
        PreferenceUtils.putBoolean(activity, (new StringBuilder("update_ignore.")).append(ignoredVersion).toString(), true);
    }
}
