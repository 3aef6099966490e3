package com.mx.braretro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles only messages whose what equals the bound task's id. MxAsyncTask posts these for start,
 * finish and sendToUi.
 */
final class TaskHandler extends Handler {
	final MxAsyncTask task;

	TaskHandler(MxAsyncTask task, Looper looper) {
		super(looper);
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == this.task.taskId) {
			int arg1 = msg.arg1;
			int arg2 = msg.arg2;
			Object obj = msg.obj;
		}
	}
}
