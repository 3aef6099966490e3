/*
 * Completes an HTTP authentication prompt. The typed username and password are saved in the web
 * view for the host and realm when a web view exists. They are then passed to the handler so the
 * request goes ahead, and the client view's pending-prompt fields are cleared before the dialog
 * closes.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

final class HttpAuthClickListener implements DialogInterface.OnClickListener {
    private final MxWebClientView clientView;
    private final EditText usernameE;
    private final EditText passwordE;
    private final String host;
    private final String realm;
    private final HttpAuthHandler httpHandler;

    HttpAuthClickListener(MxWebClientView clientView, EditText usernameE,
            EditText passwordE, String host, String realm, HttpAuthHandler httpHandler) {
        this.clientView = clientView;
        this.usernameE = usernameE;
        this.passwordE = passwordE;
        this.host = host;
        this.realm = realm;
        this.httpHandler = httpHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String username =usernameE.getText().toString();
        String password =passwordE.getText().toString();
        if (clientView.mWv != null) {
            clientView.mWv.setHttpAuthUsernamePassword(host, realm, username, password);
        }

        httpHandler.proceed(username, password);
        // Clears the client view's record of the pending prompt, its handler and its title once
        // the request has been answered.
        clientView.mHttpAuthDialog = null;
        clientView.mHttpAuthHandler = null;
        clientView.mHttpAuthDialogTitle = null;

        dialog.dismiss();

    }
}
