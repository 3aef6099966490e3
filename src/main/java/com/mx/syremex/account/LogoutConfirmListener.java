package com.mx.syremex.account;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mx.syremex.widget.MxProgressDialog;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final AccountActivity activity;
	final CheckBox checkBox;

	LogoutConfirmListener(AccountActivity activity, CheckBox paramCheckBox) {
		this.activity = activity;
		this.checkBox = paramCheckBox;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Notifications are cancelled now, and again in LogoutTask.
		com.mx.syremex.cloud.resend.ResendManager.getInstance().cancelNotifications();
		String str = this.activity.getString(2131559112);
		MxProgressDialog localMxProgressDialog = MxProgressDialog.show2(this.activity,
				null, str, false);
		// The logout work is posted 50 ms later on the activity's handler, after the progress
		// dialog has been shown.
		this.activity.getNotifyHandler().postDelayed(new LogoutTask(
				this, localMxProgressDialog), 50L);
		paramDialogInterface.dismiss();
	}

}
