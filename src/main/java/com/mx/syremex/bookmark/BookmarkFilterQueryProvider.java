/*
 * Supplies cursors for the bookmark adapter's filtering. A non-empty constraint runs a database
 * search, and a null or empty one lists the current folder's children in the client view's sort
 * order.
 */
package com.mx.syremex.bookmark;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

final class BookmarkFilterQueryProvider implements FilterQueryProvider {
	final BookmarkAdapter adapter;
	final BookmarkClientView clientView;

	BookmarkFilterQueryProvider(BookmarkAdapter adapter, BookmarkClientView clientView) {
		this.adapter = adapter;
		this.clientView = clientView;
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		// Stored first so bindView highlights matches, and an empty constraint turns highlighting
		// off.
		adapter.filterText = constraint;
		if (constraint != null && constraint.length() > 0) {
			return BookmarkDatabase.search(constraint);
		} else {
			return BookmarkDatabase.queryChildrenOrderedBy(BookmarkClientView.currentFolderId, adapter.clientView.sortOrder);
		}
	}
}
