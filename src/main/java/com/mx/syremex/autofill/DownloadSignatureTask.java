/*
 * Downloads the signature file to autoFillFile. Only on success does it record the current
 * auto_fill_version as the local version, so init skips the download next time; after a failure
 * the local version stays behind and init retries.
 */
package com.mx.syremex.autofill;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.FileDownloader;

final class DownloadSignatureTask implements Runnable {
    final AutoFill owner;
    final String url;

    DownloadSignatureTask(AutoFill owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        if (FileDownloader.download(this.url, AutoFill.autoFillFile, null)) {
            String versionString = BrowserPreferences.getInstance().getString("auto_fill_version", (String) null);
            // A missing version string is recorded as 0.
            int version = 0;
            if (versionString != null) {
                version = Integer.parseInt(versionString);
            }

            BrowserPreferences.getInstance().putInt("auto_fill_signature_local_version", version);
            String message = "download file " + this.url + " success";
        } else {
            String message = "download file " + this.url + " failed";
        }

    }
}
