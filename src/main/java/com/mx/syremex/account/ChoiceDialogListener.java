/*
 * Routes a two-item choice dialog to the activity's skin center.
 */
package com.mx.syremex.account;

import android.content.DialogInterface;

final class ChoiceDialogListener implements DialogInterface.OnClickListener {
	final AccountActivity activity;

	ChoiceDialogListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first, so even an index other than 0 or 1 closes it with no
		// further action.
		dialog.dismiss();
		switch (which) {
		case 0:
			this.activity.skinCenter.onFirstChoice();
			return;
		case 1:
			this.activity.skinCenter.onSecondChoice();
			return;
		}
	}
}
