package com.mx.syremex.account;

import android.view.View;

final class AccountClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Any click offers the sources of a new avatar, whichever view was clicked.
		AccountActivity.showAvatarSourceDialog(this.activity);
	}
}
