/*
 * Builds a fresh cursor from the owner view and hands it back by one of two routes. On a forced
 * refresh it goes through a CursorUpdateTask posted to the main thread. Otherwise it goes as
 * message 7 sent through newsAdapter.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;
import android.os.Message;

import com.mx.braretro.BackgroundExecutor;

final class NewsCursorRunnable implements Runnable {
	final MxReaderChannelNewsClientView owner;
	final boolean forceRefresh;

	NewsCursorRunnable(MxReaderChannelNewsClientView view, boolean forceRefresh) {
		owner = view;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public final void run() {
		final Cursor cursor = owner.newCursor();
		if (forceRefresh) {
			BackgroundExecutor.getInstance();
			BackgroundExecutor.postToMain(new CursorUpdateTask(this, cursor));
		} else {
			final Message msg = owner.newsAdapter.obtainMessage(7);
			msg.obj = cursor;
			owner.newsAdapter.sendMessage(msg);
		}
	}
}
