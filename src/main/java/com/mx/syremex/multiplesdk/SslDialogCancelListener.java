/*
 * Back-out of the certificate-on-error dialog: clears the four client view fields that hold that
 * dialog, its view, its handler and the error. The handler itself is not called here.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class SslDialogCancelListener implements DialogInterface.OnCancelListener{
    private final MxWebClientView clientView;

    SslDialogCancelListener(MxWebClientView clientViews) {
        clientView = clientViews;
    }

 
    @Override
    public final void onCancel(DialogInterface dialog) {
        clientView.mSSLCertificateOnErrorDialog = null;
        clientView.mSSLCertificateOnErrorView = null;
        clientView.mSSLCertificateOnErrorHandler = null;
        clientView.mSSLCertificateOnErrorError = null;
    }
}
