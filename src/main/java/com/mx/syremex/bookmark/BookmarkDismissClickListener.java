/*
 * Closes the bookmark edit view by posting its closeTask, so closing runs after the click handler
 * returns.
 */
package com.mx.syremex.bookmark;

import android.view.View;

final class BookmarkDismissClickListener implements View.OnClickListener {

	final BookmarkEditView editView;

	BookmarkDismissClickListener(BookmarkEditView editView) {
		this.editView = editView;
	}

	@Override
	public void onClick(View v) {
		v.post(editView.closeTask);
	}
}
