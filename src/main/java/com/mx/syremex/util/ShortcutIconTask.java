/*
 * Scales a shortcut icon to the launcher's icon size and stores it in the given intent as the
 * android.intent.extra.shortcut.ICON extra.
 */
package com.mx.syremex.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.mx.syremex.BrowserConfig;

final class ShortcutIconTask implements Runnable {
    final Bitmap icon;
    final Intent intent;
    final Context context;

    ShortcutIconTask(Context context, Bitmap icon, Intent intent) {
        this.context = context;
        this.icon = icon;
        this.intent = intent;
    }

    public final void run() {
        Bitmap dstb;
        // From SDK 11 on, the size comes from ActivityManager.getLauncherLargeIconSize; earlier
        // versions read the fixed dimension resource 17104896.
        if(BrowserConfig.sdkInt >= 11) {
            int iconSize = ((ActivityManager)this.context.getSystemService("activity")).getLauncherLargeIconSize();
            dstb = BitmapDecoder.scaleBitmap(this.icon, iconSize, iconSize);
        } else {
            int iconSize = (int)this.context.getResources().getDimension(17104896);
            dstb = BitmapDecoder.scaleBitmap(this.icon, iconSize, iconSize);
        }

        // The caller's intent is changed in place, so the icon is included only if this runs
        // before that intent is sent.
        intent.putExtra("android.intent.extra.shortcut.ICON", dstb);
    }
}
