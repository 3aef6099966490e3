/*
 * Handler bound to the visit collector's worker looper; on message 1 it drops the running thread
 * to background priority (10), then defers to the base handler.
 */
package com.mx.syremex.statistics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

final class CollectHandler extends Handler {
	final VisitCollector collector;

	CollectHandler(VisitCollector visitCollector, Looper looper) {
		super(looper);
		collector = visitCollector;
	}

	public final void handleMessage(Message msg) {
		if (1 == msg.what) {
			Process.setThreadPriority(10);
		}
		super.handleMessage(msg);
	}
}
