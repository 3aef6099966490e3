/*
 * Runnable that makes its QuickDialManager look up and queue downloads of missing quick-dial
 * icons.
 */
package com.mx.syremex.navigation;

final class QuickDialRefreshTask implements Runnable {
	QuickDialRefreshTask(QuickDialManager quickDialManager) {
		manager = quickDialManager;
	}

	@Override
	public final void run() {
		manager.fetchMissingIcons();
	}

    final QuickDialManager manager;
}
