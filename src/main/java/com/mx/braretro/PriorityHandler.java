/*
 * Handler on a given looper for a background executor. A message with what 1 lowers the priority
 * of the looper thread that handles it; every message then goes to Handler's own handleMessage.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PriorityHandler extends Handler {
	final BackgroundExecutor owner;

	PriorityHandler(BackgroundExecutor owner,
			Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (1 == msg.what) {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
		}
		String logMessage = "Handle Message msg =" + msg;
		super.handleMessage(msg);
	}
}
