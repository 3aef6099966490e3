/*
 * The certificate dialog's OK button clears the view's reference by hand, because a button click
 * does not fire the cancel listener, and then closes the dialog.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class SslCertificateOkListener implements DialogInterface.OnClickListener {
    private final MxWebClientView clientView;

    SslCertificateOkListener(MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        clientView.mSSLCertificateDialog = null;
        dialog.dismiss();
    }
}
