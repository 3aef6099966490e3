/*
 * Wraps a SearchEngineManager and an icon URL as a Runnable, so that saveIconFile can be queued on
 * a task executor.
 */
package com.mx.syremex;

final class IconSaveTask implements Runnable {

	final SearchEngineManager	owner;
	final String				url;

	IconSaveTask(SearchEngineManager owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() {
		SearchEngineManager.saveIconFile(owner, url);
	}
}
