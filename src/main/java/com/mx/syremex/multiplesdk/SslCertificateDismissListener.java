/*
 * When the certificate dialog is cancelled, the client view drops its reference to it so that it
 * no longer holds a closed dialog.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class SslCertificateDismissListener implements DialogInterface.OnCancelListener {
    private final MxWebClientView clientView;

    SslCertificateDismissListener(MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        clientView.mSSLCertificateDialog = null;
    }
}
