/*
 * Task that asks the system to open the APK at the given path with the package-archive MIME type,
 * which starts whatever installer handles it. If no activity can handle the intent, the exception
 * is printed and nothing else happens.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

final class InstallApkRunnable implements Runnable {
    final BrowserDialogs host;
    final String apkPath;
    final Activity activity;
    
    InstallApkRunnable(BrowserDialogs browserdialogs, String apkPath, Activity activity)
    {
        host = browserdialogs;
        this.apkPath = apkPath;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        // Starts the installer in its own task rather than in the caller's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Builds a file: Uri directly from the stored path.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        try
        {
            activity.startActivity(intent);
            return;
        }
        catch (ActivityNotFoundException activitynotfoundexception)
        {
            activitynotfoundexception.printStackTrace();
        }
    }
}
