/*
 * Runs on the thread that created it and takes cursors loaded elsewhere. For a message with what
 * 1, it hands the cursor to the owning activity for lifecycle management and swaps it into the
 * list adapter. Other messages are ignored.
 */
package com.mx.syremex.bookmark;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

final class CursorHandler extends Handler {
	
	final BookmarkClientView view;

	CursorHandler(BookmarkClientView view) {
		super();
		this.view = view;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Activity activity = view.getActivity();
		if (1 == msg.what) {
			Cursor cursor = (Cursor) msg.obj;
			activity.startManagingCursor(cursor);
			view.adapter.changeCursor(cursor);
			view.adapter.notifyDataSetChanged();
		}
		super.handleMessage(msg);
	}

}
