/*
 * Builds a fresh cursor from the channel view on the calling thread, then hands it, together with
 * this runnable and its position, to a CursorRefreshTask on the UI thread.
 */
package com.mx.syremex.navigation.reader;

import android.database.Cursor;

final class CursorLoadRunnable implements Runnable {

	final MxReaderChannelNewsClientView view;
	final int position;

	/**
	 * Construct a CursorLoadRunnable
	 * 
	 * @param view
	 *            view
	 * @param position
	 *            position
	 */
	CursorLoadRunnable(MxReaderChannelNewsClientView view, int position) {
		super();
		this.view = view;
		this.position = position;
	}

	public final void run() {
		Cursor cursor = this.view.newCursor();
		// The CursorRefreshTask gets this runnable, so it can reach both the view and the
		// position.
		this.view
				.getActivity()
				.runOnUiThread(new CursorRefreshTask(this, cursor));
	}
}
