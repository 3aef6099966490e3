/*
 * Writes LoginProtector's three counters to preferences under the keys that load reads, so a later
 * load restores them. It reads the fields when it runs, not when it is created, so each run saves
 * the latest values.
 */
package com.mx.oblevia;

import android.content.Context;

import com.mx.common.PreferenceUtils;

final class ProtectorSaver implements Runnable {

	final LoginProtector protector;
	final Context context;

	ProtectorSaver(LoginProtector loginProtector, Context context) {
		this.protector = loginProtector;
		this.context = context;
	}

	@Override
	public void run() {
		PreferenceUtils.putInt(context, "login_protector_count", protector.loginCount);
		PreferenceUtils.putLong(context, "login_protector_first_time", protector.firstLoginTime);
		PreferenceUtils.putLong(context, "login_protector_exclude_time", protector.excludeTime);
	}
}
