/*
 * Negative button of the form-resubmission dialog: sends the stored don't-resend message, clears
 * both pending messages on the client, then closes the dialog.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class ResubmitClickListener implements
DialogInterface.OnClickListener {
	private final MxWebViewClient _parent;

	ResubmitClickListener(MxWebViewClient client) {
		_parent = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if ( _parent.pendingResubmit != null) {
			 _parent.pendingResubmit.sendToTarget();
			_parent.pendingResubmitAlt = null;
			_parent.pendingResubmit = null;
		}
		dialog.dismiss();
	}
}
