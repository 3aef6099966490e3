/*
 * Handles the OK button of the page-info dialog by clearing the client view's reference to it and
 * then dismissing it.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class PageInfoOkListener implements DialogInterface.OnClickListener {
    private final MxWebClientView clientView;
    private final boolean fromSslError;

    PageInfoOkListener(MxWebClientView clientView, boolean fromSslError) {
        this.clientView = clientView;
        this.fromSslError = fromSslError;
    }

    /**
     * Coming from an SSL error, the error prompt is shown again.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A button click does not fire the dialog's cancel listener, so this clean-up is repeated
        // here.
        clientView.mPageInfoDialog = null;
        if (fromSslError) {
            clientView.showSSLCertificateOnError(clientView.mSSLCertificateOnErrorView,
                    clientView.mSSLCertificateOnErrorHandler, clientView.mSSLCertificateOnErrorError);
        }
        // The dialog is dismissed only after any follow-up prompt has been requested.
        dialog.dismiss();
    }
}
