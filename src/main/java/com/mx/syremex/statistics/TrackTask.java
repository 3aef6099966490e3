/*
 * Runnable that lowers its thread to background priority (10) and makes one blocking
 * sendTrackBlock call for a session string, ignoring the result.
 */
package com.mx.syremex.statistics;

import android.os.Process;

final class TrackTask implements Runnable {
	final SessionTracker	tracker;
	final String		data;

	TrackTask(SessionTracker tracker, String data) {
		this.tracker = tracker;
		this.data = data;
	}

	public final void run() {
		Process.setThreadPriority(10);
		SessionTracker.sendTrackBlock(this.data);
	}
}
