/*
 * Cancel button of the SSL error dialog: cancels the request through the stored handler, then
 * closes the dialog so the page load does not go ahead.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelClickListener implements
DialogInterface.OnClickListener {
    private final MxWebViewClient _client;
    private final SslErrorHandler _handler;
    /* protected */SslCancelClickListener(MxWebViewClient client, SslErrorHandler handler) {
        _client = client;
        _handler = handler;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
         _handler.cancel();
         dialog.dismiss();
    }
}
