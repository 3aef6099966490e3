/*
 * Runs the wrapped task, printing and swallowing anything it throws. It then removes ref from the
 * owner's pendingTasks, whether or not the task failed.
 */
package com.mx.braretro;

import java.lang.ref.WeakReference;

final class RemovableRunnable implements Runnable {
	final BackgroundExecutor owner;

	final Runnable task;

	final WeakReference ref;

	RemovableRunnable(BackgroundExecutor owner,
			Runnable task, WeakReference ref) {
		this.owner = owner;
		this.task = task;
		this.ref = ref;
	}

	@Override
	public final void run() {
		long start = System.currentTimeMillis();
		try {
			this.task.run();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		owner.pendingTasks.remove(ref);
	}
}
