/*
 * Click handler that closes the dialog currently shown by the owning ExListPreference, and does
 * nothing when no dialog is open.
 */
package com.mx.syremex.preferences;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog消失事件
 * */
final class DialogDismissListener implements View.OnClickListener{
	
	final ExListPreference preference;
	DialogDismissListener(ExListPreference preference) {
		this.preference = preference;
	}

	@Override
	public final void onClick(View v) {
		Dialog dialog = preference.getDialog();
		if(dialog != null) {
			dialog.dismiss();
		}
	}

}
