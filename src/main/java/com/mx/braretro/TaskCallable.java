package com.mx.braretro;

import java.util.concurrent.Callable;

/**
 * Adapts a task's execute() to Callable. The result is always null.
 */
final class TaskCallable implements Callable {
	final TaskExecutor owner;
	final MxAsyncTask task;
	TaskCallable(TaskExecutor owner, MxAsyncTask task) {
		this.owner = owner;
		this.task = task;
	}
	@Override
	public final Object call() {
		task.execute();
		return null;
	}
}
