/*
 * Back-out of the form-resubmission dialog: sends the stored don't-resend message and clears both
 * pending messages, so a new prompt can be shown later.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

final class ResubmitCancelListener implements DialogInterface.OnCancelListener {
	private final MxWebViewClient _parent;

	ResubmitCancelListener(MxWebViewClient client) {
		_parent = client;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (_parent.pendingResubmit != null) {
			_parent.pendingResubmit.sendToTarget();
			_parent.pendingResubmitAlt = null;
			_parent.pendingResubmit = null;
		}
	}
}
