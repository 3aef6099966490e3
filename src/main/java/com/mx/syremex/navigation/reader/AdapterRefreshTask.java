/*
 * Requeries the subscribe channel adapter's cursor and then signals a data change, so its rows
 * rebind once an icon fetch has finished.
 */
package com.mx.syremex.navigation.reader;

final class AdapterRefreshTask implements Runnable {

	final IconFetchTask task;
	
	AdapterRefreshTask(IconFetchTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		task.adapter.getCursor().requery();
		task.adapter.notifyDataSetChanged();
	}
}
