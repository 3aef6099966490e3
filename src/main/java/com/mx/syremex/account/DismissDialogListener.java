/*
 * Click handler that only closes its dialog.
 */
package com.mx.syremex.account;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final AccountActivity activity;

	DismissDialogListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface di, int which) {
		// Which button was pressed is ignored.
		di.dismiss();
	}
}
