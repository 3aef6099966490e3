/*
 * When the page-info dialog is cancelled, the client view's reference to it is cleared, and a
 * dialog opened from an SSL error brings back that error prompt from the view, handler and error
 * stored on the client view.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class PageInfoDismissListener implements DialogInterface.OnCancelListener {
    private final MxWebClientView clientView;
    private final boolean fromSslError;

    PageInfoDismissListener(MxWebClientView clientView, boolean fromSslError) {
        this.clientView = clientView;
        this.fromSslError = fromSslError;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        clientView.mPageInfoDialog = null;
        if (fromSslError) {
            clientView.showSSLCertificateOnError(clientView.mSSLCertificateOnErrorView,
                    clientView.mSSLCertificateOnErrorHandler, clientView.mSSLCertificateOnErrorError);
        }
    }
}
