/*
 * FutureTask that runs one MxAsyncTask through TaskCallable. Before running it registers itself in
 * owner.runningTasks under the task id and calls notifyStarted; when finished it calls
 * notifyFinished and removes that entry.
 */
package com.mx.braretro;

import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask<Void> {
	final TaskExecutor owner;
	MxAsyncTask task;
	public TaskFuture(TaskExecutor owner, MxAsyncTask task) {
        super(new TaskCallable(owner, task));
        this.owner = owner;
        this.task = task;
    }
	
	/**
	 * FutureTask also calls done() on cancellation, so cancelled tasks are removed from
	 * runningTasks as well.
	 */
	@Override
	protected final void done() {
        String msg = "task[" + task.getTaskId() + "] done";
        task.notifyFinished();
        owner.runningTasks.remove(task.getTaskId());
    }
	
	@Override
	public final void run() {
	    android.os.Process.setThreadPriority(1);
        String msg = "task[" + task.getTaskId() + "] going to start ...";
        owner.runningTasks.put(task.getTaskId(), this);
        task.notifyStarted();
        super.run();
    }
}
