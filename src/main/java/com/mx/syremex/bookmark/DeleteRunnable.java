/*
 * Deletes one tapped row, removing a whole subtree for folders, then reloads the current folder
 * with the view's current sort order.
 */
package com.mx.syremex.bookmark;

final class DeleteRunnable implements Runnable {
	
	final BookmarkRowTag request;
	final BookmarkClientView view;
	
	DeleteRunnable(BookmarkClientView view, BookmarkRowTag request) {
		this.view = view;
		this.request = request;
	}

	@Override
	public final void run() {
		if (request.folder) {
			BookmarkDatabase.deleteTree(request.id);
		} else {
			BookmarkDatabase.delete(request.id);
		}
		view.loadFolder(BookmarkClientView.currentFolderId, view.sortOrder);
	}

}
