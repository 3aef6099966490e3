package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelClickListener implements
DialogInterface.OnClickListener {
    private final MxWebViewClient _adaPArent;
    private final SslErrorHandler _handler;
    /* protected */SslCancelClickListener(MxWebViewClient adaPArent, SslErrorHandler handler) {
        _adaPArent = adaPArent;
        _handler = handler;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
         _handler.cancel();
         dialog.dismiss();
    }
}
