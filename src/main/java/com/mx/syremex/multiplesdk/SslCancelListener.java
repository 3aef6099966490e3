/*
 * Back-out of the SSL error dialog: cancels the request through the stored handler, so the pending
 * load is answered even when no button was pressed.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements
        DialogInterface.OnCancelListener {
    private final MxWebViewClient _client;
    private final SslErrorHandler _handler;

    /* protected */SslCancelListener(MxWebViewClient client, SslErrorHandler handler) {
        _client = client;
        _handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        _handler.cancel();
    }
}
