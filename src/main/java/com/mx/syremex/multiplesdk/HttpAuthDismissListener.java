/*
 * Button handler for the HTTP auth dialog. It cancels the auth request, clears the client view's
 * stored auth dialog, handler and title the same way a cancel does, and then dismisses the dialog
 * itself.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthDismissListener implements DialogInterface.OnClickListener {
    final MxWebClientView clientView;
    final HttpAuthHandler handler;

    HttpAuthDismissListener(final MxWebClientView clientView,
            final HttpAuthHandler handler) {

        this.clientView = clientView;
        this.handler = handler;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        handler.cancel();
        clientView.mHttpAuthDialog = null;
        clientView.mHttpAuthHandler = null;
        clientView.mHttpAuthDialogTitle = null;
        dialog.dismiss();
    }
}
