package com.mx.syremex.bookmark;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

final class CursorHandler extends Handler {
	
	final BookmarkClientView v;

	/**
	 * Bound to the Looper of the thread that constructs it.
	 */
	CursorHandler(BookmarkClientView view) {
		super();
		this.v = view;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Activity activity = v.getActivity();
		if (1 == msg.what) {
			Cursor cursor = (Cursor) msg.obj;
			activity.startManagingCursor(cursor);
			v.adapter.changeCursor(cursor);
			v.adapter.notifyDataSetChanged();
		}
		super.handleMessage(msg);
	}

}
