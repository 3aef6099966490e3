package com.mx.braretro;

import java.lang.ref.WeakReference;

/**
 * Runs the task and catches every Throwable, so its entry in owner.pendingTasks is removed even
 * when the task fails.
 */
final class RemovableRunnable implements Runnable {
	final BackgroundExecutor owner;

	final Runnable task;

	final WeakReference ref;

	RemovableRunnable(BackgroundExecutor paramBackgroundExecutor,
			Runnable paramRunnable, WeakReference paramWeakReference) {
		this.owner = paramBackgroundExecutor;
		this.task = paramRunnable;
		this.ref = paramWeakReference;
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
