package com.mx.braretro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handles only messages whose what equals the bound task's id. AsyncTask2 posts these for start,
 * finish and sendToUi.
 */
final class TaskHandler extends Handler {
	final AsyncTask2 task;

	TaskHandler(AsyncTask2 paramAsyncTask2, Looper paramLooper) {
		super(paramLooper);
		this.task = paramAsyncTask2;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		if (paramMessage.what == this.task.taskId) {
			AsyncTask2 localTask = this.task;
			int arg1 = paramMessage.arg1;
			int arg2 = paramMessage.arg2;
			Object obj = paramMessage.obj;
		}
	}
}
