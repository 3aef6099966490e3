/*
 * Work queued by QuickdialHandler on message 3 that reloads every channel through ReaderManager,
 * using the owner view's context.
 */
package com.mx.syremex.navigation.reader;

final class CacheReloadRunnable implements Runnable {
	final QuickdialHandler handler;

	CacheReloadRunnable(QuickdialHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		ReaderManager.getInstance(handler.owner.getContext()).loadAllChannels();
	}
}
