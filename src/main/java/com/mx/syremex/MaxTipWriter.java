/*
 * A Runnable that, when run, stores one tip string under "max_tip_key" in the given preferences.
 */
package com.mx.syremex;

import android.content.SharedPreferences;

final class MaxTipWriter implements Runnable {
	final GuideTipManager owner;
	final SharedPreferences preferences;
	final String maxTip;

	MaxTipWriter(GuideTipManager owner, SharedPreferences preferences, String maxTip) {
		this.owner = owner;
		this.preferences = preferences;
		this.maxTip = maxTip;
	}

	@Override
	public final void run() {
		// commit() writes synchronously and blocks the running thread.
		this.preferences.edit().putString("max_tip_key", this.maxTip).commit();
	}
}
