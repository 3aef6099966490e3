/*
 * Background step of shortcut creation. It picks the client's preferred icon URL, or else its
 * touch icon URL, and downloads it into BrowserConfig.tempDir under a hash of the URL unless that
 * file already exists. It then posts ShortcutCreateTask to the activity's main looper.
 */
package com.mx.syremex.util;

import android.os.Handler;

import com.mx.syremex.BrowserConfig;
import com.mx.common.UrlUtils;

import java.io.File;

final class IconDownloadTask implements Runnable {
    final ShortcutChromeClient chromeClient;

    IconDownloadTask(ShortcutChromeClient shortcutChromeClient) {
        this.chromeClient = shortcutChromeClient;
    }

    public final void run() {
        String iconUrl = this.chromeClient.preferredIconUrl != null ? this.chromeClient.preferredIconUrl : this.chromeClient.touchIconUrl;
        // Naming the file by the URL hash lets a later shortcut with the same icon reuse the
        // cached file.
        String iconPath = BrowserConfig.tempDir + File.separator + UrlUtils.hash(iconUrl.getBytes());
        if(!new File(iconPath).exists()) {
            FileDownloader.download(iconUrl, iconPath, null);
        }
        // The task is posted whether or not the file now exists; ShortcutCreateTask decodes
        // whatever is at iconPath.
        new Handler(this.chromeClient.activity.getMainLooper()).post(new ShortcutCreateTask(this, iconPath));
    }
}
