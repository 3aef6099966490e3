/*
 * Confirms logout: it cancels pending resend notifications, shows a progress dialog and schedules
 * LogoutTask, which reads the checkbox held here.
 */
package com.mx.syremex.account;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mx.syremex.widget.MxProgressDialog;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final AccountActivity activity;
	final CheckBox checkBox;

	LogoutConfirmListener(AccountActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		com.mx.syremex.cloud.resend.ResendManager.getInstance().cancelNotifications();
		MxProgressDialog progressDialog = MxProgressDialog.show2(this.activity,
				null, this.activity.getString(2131559112), false);
		// Posted with a 50 ms delay rather than run inline, so this click returns first and the
		// logout steps run later on the activity's handler.
		this.activity.getNotifyHandler().postDelayed(new LogoutTask(
				this, progressDialog), 50L);
		dialog.dismiss();
	}

}
