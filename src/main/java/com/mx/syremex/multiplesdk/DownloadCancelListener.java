/*
 * Dismisses the dialog it is attached to and does nothing else, so choosing this button leaves the
 * download untouched.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class DownloadCancelListener implements DialogInterface.OnClickListener {
    private final MxWebClientView clientView;

    DownloadCancelListener(MxWebClientView clientView) {
        this.clientView = clientView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
