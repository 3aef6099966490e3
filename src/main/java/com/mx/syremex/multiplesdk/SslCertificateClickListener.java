/*
 * Certificate button of the SSL error dialog: hands the web view, handler and error to the client
 * view's certificate display, then closes the error dialog. The handler is neither proceeded nor
 * cancelled here; it is passed along with the error.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

final class SslCertificateClickListener implements
DialogInterface.OnClickListener {
    private final MxWebViewClient _client;
    private final WebView _view;
    private final SslErrorHandler _handler;
    private final SslError _error;

    /* protected */SslCertificateClickListener(MxWebViewClient client, WebView view,
            SslErrorHandler handler, SslError error) {
        _client = client;
        _view = view;
        _handler = handler;
        _error = error;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        _client.parent.showSSLCertificateOnError( _view, _handler, _error);
        dialog.dismiss();
    }
}
