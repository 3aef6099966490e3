/*
 * AsyncTask that reads the stored activation-days string from default preferences on a background
 * thread into the reporter. It then calls reporter.onDaysLoaded on the UI thread once the read has
 * finished.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

final class LoadActivationDaysTask extends AsyncTask {
	final ActivationReporter	reporter;
	final Context		context;

	LoadActivationDaysTask(ActivationReporter reporter, Context context) {
		super();
		this.reporter = reporter;
		this.context = context;
	}

	protected final Object doInBackground(Object[] params) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key yields "" rather than null; the key string must match the one used when
		// the value is saved.
		reporter.activationDays = prefs.getString("activitation_days", "");
		return null;
	}

	protected final void onPostExecute(Object result) {
		reporter.onDaysLoaded(context);
	}
}
