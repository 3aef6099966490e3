/*
 * Swaps a new cursor into the news adapter of the host's owner and signals a data change so the
 * list redraws from it.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;

final class CursorUpdateTask implements Runnable {

	final NewsCursorRunnable host;
	final Cursor cursor;
	
	CursorUpdateTask(NewsCursorRunnable host, Cursor cursor) {
		this.host = host;
		this.cursor = cursor;
	}
	
	@Override
	public final void run() {
		// CursorAdapter.changeCursor closes the cursor being replaced.
		host.owner.newsView.getNewsAdapter().changeCursor(cursor);
        host.owner.newsView.getNewsAdapter().notifyDataSetChanged();
	}
}
