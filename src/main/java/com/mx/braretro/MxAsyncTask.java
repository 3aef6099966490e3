/*
 * Base for a unit of work, identified by taskId, that reports through messages on an optional
 * Handler. notifyStarted and notifyFinished post start and finish messages whose what is taskId.
 * The finish message carries whatever was stored with setPayload, and sendToUi posts extra status
 * codes. Equality compares only taskId, so two tasks with the same id count as equal.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class MxAsyncTask {
	/**
	 * -1 until started, 1 after notifyStarted, 0 after notifyFinished.
	 */
	private int state = -1;
	protected boolean enabled = true;
	protected Handler handler = null;
	private Object payload = null;
	int taskId = 0;

	public MxAsyncTask(int taskId, boolean bindHandler, boolean enabled) {
		this.taskId = taskId;
		this.enabled = enabled;
		// Binds to the constructing thread's looper. On a thread without a looper,
		// Looper.myLooper() returns null and constructing the Handler fails.
		if (bindHandler)
			handler = new TaskHandler(this, Looper.myLooper());
	}

	public MxAsyncTask(Handler handler, int taskId) {
		this.handler = handler;
		this.taskId = taskId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public final int getTaskId() {
		return this.taskId;
	}

	@Override
	public boolean equals(Object other) {
		return (other != null) && ((other instanceof MxAsyncTask))
				&& (((MxAsyncTask) other).taskId == this.taskId);
	}

	/**
	 * Creates a task with no handler that starts enabled.
	 */
	public MxAsyncTask(int taskId) {
		this(taskId, false);
	}

	private MxAsyncTask(int taskId, boolean unused) {
		this(taskId, false, true);
	}

	public boolean isAsync() {
		return false;
	}

	protected void onComplete() {
	}

	protected abstract void execute();

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Start message: what=taskId, arg1=0, arg2=0, no obj.
	 */
	final void notifyStarted() {
		this.state = 1;
		if (null != this.handler)
			this.handler.obtainMessage(this.taskId, 0, 0).sendToTarget();
	}

	/**
	 * Finish message: arg1=1, arg2=100, obj=payload set by execute. onComplete runs after
	 * posting, on the calling thread.
	 */
	final void notifyFinished() {
		this.state = 0;
		if (null != this.handler)
			this.handler.obtainMessage(this.taskId, 1, 100, this.payload)
					.sendToTarget();
		onComplete();
	}

	protected final void setPayload(Object payload) {
		this.payload = payload;
	}

	/**
	 * Sends the status in arg1 and leaves arg2 as 0. Throws if no handler was set.
	 */
	public final void sendToUi(int status) {
		if (null == this.handler)
			throw new IllegalStateException("this task not associate with ui");
		Message msg = Message.obtain(this.handler, this.taskId);
		msg.arg1 = status;
		msg.obj = null;
		msg.sendToTarget();
	}
}
