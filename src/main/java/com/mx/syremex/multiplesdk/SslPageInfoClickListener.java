/*
 * Page-info button of the certificate-on-error dialog: forgets the dialog on the client view,
 * shows page info with true, and closes the dialog.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class SslPageInfoClickListener implements DialogInterface.OnClickListener{
    private final MxWebClientView clientView;
    SslPageInfoClickListener(MxWebClientView clientViews) {
        clientView = clientViews;
    }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        clientView.mSSLCertificateOnErrorDialog = null;
        clientView.showPageInfo(true);
        dialog.dismiss();
	}
}
