package com.mx.syremex;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.mx.braretro.TaskExecutor;

final class VoteFlagChecker implements Runnable {
	final Activity activity;

	VoteFlagChecker(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The server config stores "vote_flag" as a string. A missing flag reads as 0, so only a
		// stored nonzero flag schedules the launcher.
		int vtFlag = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.activity).getString("vote_flag", "0").trim());
		if(vtFlag != 0) {
			TaskExecutor.getInstance().execute(new VoteDialogLauncher(this));
		}
	}
}
