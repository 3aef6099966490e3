/*
 * Loads the children of one folder and passes the cursor to the view, which delivers it for
 * display.
 */
package com.mx.syremex.bookmark;

import android.database.Cursor;

final class LoadChildrenRunnable implements Runnable {
	
	final long folderId;
	final String orderBy;
	final BookmarkClientView view;
	
	LoadChildrenRunnable(BookmarkClientView view, long id, String orderBy) {
		this.view = view;
		this.folderId = id;
		this.orderBy = orderBy;
	}

	@Override
	public final void run() {
		// The view's sortOrder is refreshed from storage, but the query itself uses the orderBy
		// given to the constructor.
		view.sortOrder = view.readSortOrder();
		final Cursor c = BookmarkDatabase.queryChildrenOrderedBy(folderId, orderBy);
		view.sendCursor(c);
	}

}
