/*
 * Runnable that appends one serialized session to the stored unsent-session list off the UI
 * thread; SessionTracker submits it when a session stops while offline.
 */
package com.mx.syremex.statistics;

import android.content.Context;

final class KeepUnsentTask implements Runnable {
	final SessionTracker	tracker;
	final Context	context;
	final String	data;

	KeepUnsentTask(SessionTracker tracker, Context context, String data) {
		this.tracker = tracker;
		this.context = context;
		this.data = data;
	}

	@Override
	public final void run() {
		SessionTracker.keepUnsentSessions(context, data);
	}
}
