package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class ViewCertificateListener implements DialogInterface.OnClickListener {
    private final MxWebClientView clientView;
    private final boolean fromSslError;

    ViewCertificateListener(MxWebClientView clientView, boolean fromSslError) {
        this.clientView = clientView;
        this.fromSslError = fromSslError;
    }

    /**
     * Coming from an SSL error, the error prompt with its certificate comes back; otherwise the
     * page's certificate is shown.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        clientView.mPageInfoDialog = null;
        if (fromSslError) {
            clientView.showSSLCertificateOnError(clientView.mSSLCertificateOnErrorView,
                    clientView.mSSLCertificateOnErrorHandler, clientView.mSSLCertificateOnErrorError);
        } else {
            clientView.showSSLCertificate();
        }
        dialog.dismiss();
    }
}
