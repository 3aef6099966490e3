/*
 * MxAsyncTask with the given id, a null first argument and an execute() that does nothing.
 */
package com.mx.braretro;

final class NoOpTask extends MxAsyncTask {
	final TaskExecutor owner;
	NoOpTask(TaskExecutor owner, int id) { 
		super(null, id); 
		this.owner = owner;
	}
	@Override
	protected final void execute() {};
}
