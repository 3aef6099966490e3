/*
 * Looks up stored credentials for the host of the owner's current URL off the UI thread. It posts
 * FillScriptTask to the UI thread, where WebView calls belong, only when host, username and
 * password are all present and an activity is attached.
 */
package com.mx.syremex.autofill;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mx.common.UrlUtils;

final class FillPageTask implements Runnable {
    final WebView webView;
    final AutoFill owner;

    FillPageTask(AutoFill owner, WebView webView) {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public final void run() {
        FormData form = this.owner.loadForm(UrlUtils.getHost(this.owner.currentUrl));
        if (!TextUtils.isEmpty(form.host) && !TextUtils.isEmpty(form.username) && !TextUtils.isEmpty(form.password) && this
                .owner.activity != null) {
            this.owner.activity.runOnUiThread(new FillScriptTask(this, form));
        }

    }
}
