package com.mx.braretro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PriorityHandler extends Handler {
	final BackgroundExecutor owner;

	PriorityHandler(BackgroundExecutor paramBackgroundExecutor,
			Looper paramLooper) {
		super(paramLooper);
		this.owner = paramBackgroundExecutor;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		// what == 1 lowers the priority of the thread running this looper, and it stays lowered
		// for later messages. Every message still falls through to default handling.
		if (1 == paramMessage.what) {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
		}
		String str = "Handle Message msg =" + paramMessage;
		super.handleMessage(paramMessage);
	}
}
