/*
 * Decides whether the app's package is a fresh install and, if so, stores the intent's "referrer"
 * extra and passes it to the receiver's install report. The receiver, context and intent are all
 * fixed at construction, and run reads them without changing them.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

final class FirstInstallChecker implements Runnable {
    final Context context;
    final Intent intent;
    final PlayCampaignReceiver receiver;

    FirstInstallChecker(PlayCampaignReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // firstInstallTime and lastUpdateTime exist only from API 9, so older devices skip the
        // check and report nothing.
        if (Build.VERSION.SDK_INT >= 9) {
            try {
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
                StringBuilder sb = new StringBuilder("firstInstallTime=");
                sb.append(packageInfo.firstInstallTime);
                sb.append(";lastUpdateTime=");
                sb.append(packageInfo.lastUpdateTime);
                // getStringExtra returns null when the intent has no "referrer" extra, and that
                // null is still saved and reported as is.
                String referrer = this.intent.getStringExtra("referrer");
                // Equal times mean a fresh install rather than an update
                if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                    PlayCampaignReceiver.saveReferrer(this.context, referrer);
                    this.receiver.reportInstall(referrer);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Looking up the app's own package name is not expected to fail; if it does, only
                // the trace is printed and no install is reported.
                e.printStackTrace();
            }
        }
    }
}
