package com.mx.syremex.account;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ImeDoneListener implements TextView.OnEditorActionListener {
	final AccountActivity activity;

	ImeDoneListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		// The "done" editor action submits as if the login command were issued.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			this.activity.handleCommand(32772, null);
		}
		// Returns false, so the default editor handling still runs.
		return false;
	}
}
