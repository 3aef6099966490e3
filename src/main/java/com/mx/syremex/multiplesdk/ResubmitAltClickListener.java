/*
 * Positive button of the form-resubmission dialog: sends the stored resend message, clears both
 * pending messages on the web view client, and closes the dialog.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class ResubmitAltClickListener implements
DialogInterface.OnClickListener {
    private final MxWebViewClient _parent;

    ResubmitAltClickListener(MxWebViewClient ada) {
        _parent = ada;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ( _parent.pendingResubmitAlt != null) {
             _parent.pendingResubmitAlt.sendToTarget();
            _parent.pendingResubmitAlt = null;
            _parent.pendingResubmit = null;
        }
        dialog.dismiss();
    }
}
