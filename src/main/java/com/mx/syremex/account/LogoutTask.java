/*
 * Performs the logout steps in order, then dismisses the progress dialog, shows the login form,
 * stores the logged-out flag and broadcasts the logout action.
 */
package com.mx.syremex.account;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.braretro.BroadcastRegistry;

final class LogoutTask implements Runnable {
	final LogoutConfirmListener logoutListener;
	final MxProgressDialog progressDialog;

	LogoutTask(LogoutConfirmListener list, MxProgressDialog dialog) {
		this.logoutListener = list;
		this.progressDialog = dialog;
	}

	@Override
	public final void run() {
		AccountActivity.resetLoginSucceeded(this.logoutListener.activity);
		AccountActivity.resetUserDatabaseChanged(this.logoutListener.activity);
		// The checkbox is read here, about 50 ms after the click; saved credentials are removed
		// only if it is checked then.
		if (this.logoutListener.checkBox.isChecked()) {
			AccountManager.getInstance().clearCredentials();
		}
		com.mx.syremex.cloud.CloudTransferHelper.removeAllRunningTasksWithType(this.logoutListener.activity);
		com.mx.syremex.cloud.resend.ResendManager.getInstance().cancelNotifications();
		AccountManager.getInstance().logout();
		// Dismissed only after every logout step has run.
		this.progressDialog.dismiss();
		AccountActivity.showLoginForm(this.logoutListener.activity);
		PreferenceManager.getDefaultSharedPreferences(
				this.logoutListener.activity.getBaseContext()).edit()
				.putBoolean("login", false).commit();
		Intent intent = new Intent("com.mx.syremex.LOGOUT");
		BroadcastRegistry.getInstance().broadcast(intent);
	}
}
