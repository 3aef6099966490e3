/*
 * Thread factory for TaskExecutor that numbers the thread names from 1 upward. The AtomicInteger
 * keeps the numbers distinct when threads are created concurrently.
 */
package com.mx.braretro;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	final TaskExecutor owner;
	private final AtomicInteger counter;
	
	NamedThreadFactory(TaskExecutor owner) { 
		this.owner = owner;
		counter = new AtomicInteger(1);
	}
	
	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r, "MxAsyncTask #" + counter.getAndIncrement());
	}
}
