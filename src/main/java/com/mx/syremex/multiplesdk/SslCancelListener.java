package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements
        DialogInterface.OnCancelListener {
    private final MxWebViewClient _adaPArent;
    private final SslErrorHandler _handler;

    /* protected */SslCancelListener(MxWebViewClient adaPArent, SslErrorHandler handler) {
        _adaPArent = adaPArent;
        _handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        _handler.cancel();
    }
}
