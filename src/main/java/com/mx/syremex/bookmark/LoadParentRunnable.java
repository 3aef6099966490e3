/*
 * Moves the shared current folder up one level and reloads it.
 */
package com.mx.syremex.bookmark;

import android.database.Cursor;

final class LoadParentRunnable implements Runnable {

	final long folderId;
	final BookmarkClientView view;
	
	LoadParentRunnable(BookmarkClientView view, long folderId) {
		this.view = view;
		this.folderId = folderId;
	}
	
	@Override
	public final void run() {
		final Cursor cursor = BookmarkDatabase.queryById(folderId);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// A row with parent 0 takes the view to the root. If the row is missing,
					// currentFolderId stays as it was and the same folder is reloaded.
					BookmarkClientView.currentFolderId = cursor.getLong(cursor.getColumnIndexOrThrow("parent"));
				} 
			} finally {
				cursor.close();
			}
		}
		view.loadFolder(BookmarkClientView.currentFolderId, view.sortOrder);
	}

}
