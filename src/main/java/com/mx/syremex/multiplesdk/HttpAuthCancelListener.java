/*
 * When the HTTP auth dialog is cancelled, this cancels the pending auth request and clears the
 * client view's stored auth dialog, handler and title, so none of them refer to the closed dialog.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

final class HttpAuthCancelListener implements DialogInterface.OnCancelListener {
    final MxWebClientView clientView;
    final HttpAuthHandler handler;

    HttpAuthCancelListener(final MxWebClientView clientView,
            final HttpAuthHandler handler) {
        this.clientView = clientView;
        this.handler = handler;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        handler.cancel();
        clientView.mHttpAuthDialog = null;
        clientView.mHttpAuthHandler = null;
        clientView.mHttpAuthDialogTitle = null;
    }
}
