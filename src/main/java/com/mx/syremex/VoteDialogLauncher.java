/*
 * Starts VoteDialogActivity in a new task when VoteDialogActivity.shouldShowVote allows it for the
 * checker's activity.
 */
package com.mx.syremex;

import android.content.Intent;

final class VoteDialogLauncher implements Runnable {
	final VoteFlagChecker checker;

	VoteDialogLauncher(VoteFlagChecker voteFlagChecker) {
		this.checker = voteFlagChecker;
	}

	@Override
	public final void run() {
		// Priority 10 equals Process.THREAD_PRIORITY_BACKGROUND.
		android.os.Process.setThreadPriority(10);
		if(VoteDialogActivity.shouldShowVote(this.checker.activity)) {
			Intent i = new Intent(this.checker.activity, VoteDialogActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.checker.activity.startActivity(i);
		}
	}
}
