/*
 * Client view that inflates the email sign-up layout straight into itself, for
 * MailRegisterActivity to look up.
 */
package com.mx.syremex.account;

import android.view.LayoutInflater;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

final class MailRegisterView extends MxClientView {
	final MailRegisterActivity activity;

	public MailRegisterView(MailRegisterActivity registerActivity, MxActivity activity) {
		super(activity);
		this.activity = registerActivity;
		// Passing this as the root attaches the inflated views directly to this view, so no
		// addView call is needed.
		LayoutInflater.from(registerActivity.getBaseContext()).inflate(2130968603, this);
	}
}
