/*
 * Button of the certificate-on-error dialog that returns to the SSL error prompt. It clears the
 * client view's certificate-dialog fields, runs onReceivedSslError again with the saved view,
 * handler and error, then closes this dialog.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

final class SslRetryClickListener implements DialogInterface.OnClickListener{
    private final MxWebClientView clientView;
    private final WebView _webview;
    private final SslErrorHandler _sslError;
    private final SslError _sslSslError;

    SslRetryClickListener( MxWebClientView clientViews,WebView _webview,
            SslErrorHandler _sslError, SslError _sslSslError) {
        this.clientView = clientViews;
        this._webview = _webview;
        this._sslError = _sslError;
        this._sslSslError = _sslSslError;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
            // The fields are cleared first. The re-run then goes through the same checks as a
            // fresh error, so an inactive view cancels and a disabled warning proceeds instead of
            // showing the prompt again.
            clientView.mSSLCertificateOnErrorDialog = null;
            clientView.mSSLCertificateOnErrorView = null;
            clientView.mSSLCertificateOnErrorHandler = null;
            clientView.mSSLCertificateOnErrorError = null;
            
            // Show the SSL error prompt again.

            clientView.mWebViewClient.onReceivedSslError(_webview, _sslError, _sslSslError);

            dialog.dismiss();
	}
    
}
