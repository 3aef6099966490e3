package com.mx.syremex.account;

import android.view.KeyEvent;
import android.widget.TextView;

final class ImeDoneListener implements TextView.OnEditorActionListener {
	final AccountActivity activity;

	ImeDoneListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId,
			KeyEvent event) {
		// 6 is the platform's "done" editor action. It submits as if the login command were
		// issued.
		if (actionId == 6) {
			this.activity.handleCommand(32772, null);
		}
		// Returns false, so the default editor handling still runs.
		return false;
	}
}
