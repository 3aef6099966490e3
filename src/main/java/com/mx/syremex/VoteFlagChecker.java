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
		// A missing "vote_flag" reads as 0, so only a stored nonzero flag schedules the launcher.
		int vtFlag = PreferenceManager.getDefaultSharedPreferences(this.activity).getInt("vote_flag", 0);
		new StringBuilder("start voteFlag=").append(vtFlag);
		if(vtFlag != 0) {
			TaskExecutor.getInstance().execute(new VoteDialogLauncher(this));
		}
	}
}
