/*
 * Runs on the main thread after IconDownloadTask. It decodes the downloaded icon file and calls
 * AppUtils.createShortcut with the client's activity class name, original URL, and page title or
 * default title.
 */
package com.mx.syremex.util;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

final class ShortcutCreateTask implements Runnable {
    final IconDownloadTask task;
    final String iconPath;

    ShortcutCreateTask(IconDownloadTask task, String iconPath) {
        this.task = task;
        this.iconPath = iconPath;
    }

    public final void run() {
        // BitmapFactory.decodeFile returns null if the file is missing or cannot be decoded, and
        // that null is passed on as the icon.
        AppUtils.createShortcut(this.task.chromeClient.activity, this.task.chromeClient.activity.getClass().getName(), this.task.chromeClient.originalUrl, TextUtils.isEmpty(this.task.chromeClient.pageTitle) ? this.task.chromeClient.defaultTitle : this.task.chromeClient.pageTitle, BitmapFactory.decodeFile(this.iconPath));
    }
}
