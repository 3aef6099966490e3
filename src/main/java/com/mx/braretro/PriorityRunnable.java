/*
 * Wraps a task so that the running thread's priority is set to 1 before the task runs.
 */
package com.mx.braretro;

final class PriorityRunnable implements Runnable {
	final TaskExecutor owner;
	final Runnable task;
	PriorityRunnable(TaskExecutor owner, Runnable task) {
		this.owner = owner;
		this.task = task;
	};
	
	@Override
	public final void run() {
	    android.os.Process.setThreadPriority(1);
	    task.run();
	}
}
