/*
 * Validates and saves the bookmark edit form on click. The request arguments choose the path:
 * "new" inserts a folder or bookmark into the selected folder after a duplicate check, and "edit"
 * updates the existing row found by "_id". Every insert attempt, whether it succeeds or fails,
 * shows a toast and closes the view by posting closeTask, as does every update. Validation errors
 * mark the offending field and keep the form open, and so does a duplicate.
 */
package com.mx.syremex.bookmark;

import android.text.TextUtils;
import android.view.View;

import com.mx.syremex.R;

final class BookmarkSaveClickListener implements View.OnClickListener {

	final BookmarkEditView editView;

	BookmarkSaveClickListener(BookmarkEditView editView) {
		this.editView = editView;
	}

	public void onClick(View v) {
		String name = editView.titleEdit.getText().toString();
		String url = editView.urlEdit.getText().toString();

		// A title made only of spaces counts as empty.
		if (TextUtils.isEmpty(name.trim())) {
			editView.titleEdit.setError(editView.getContext().getString(R.string.BookmarkNodeEmpty));
			editView.titleEdit.requestFocus();
			return;
		}

		// When the arguments set neither "new" nor "edit", the click does nothing after the title
		// check.
		if (editView.requestArgs.getBoolean("new", false)) {
			if (editView.requestArgs.getBoolean("isFolder")) {
				// A duplicate shows a toast and leaves the form open. An insert result of -1 is
				// reported as a failure, but the view still closes.
				if (BookmarkEditView.folderExists(editView.folderId, name)) {
					editView.getActivity().showToastMessage(editView.getContext().getString(R.string.folderExists));
				} else {
					String message = null;
					if (BookmarkDatabase.insertFolder(name, editView.folderId) != -1) {
						message = editView.getResources().getText(R.string.BookmarkNodeAdd).toString();
					} else {
						message = editView.getResources().getText(R.string.BookmarkNodeAddFail).toString();
					}
					editView.getActivity().showToastMessage(message);
					
					v.post(editView.closeTask);
				}
			} else {
				// The URL check applies only to bookmarks, since folders are inserted without a
				// URL.
				if (TextUtils.isEmpty(url.trim())) {
					editView.urlEdit.setError(editView.getContext().getString(R.string.BookmarkNodeUrlEmpty));
					editView.urlEdit.requestFocus();
					return;
				}
				
				if (BookmarkEditView.bookmarkExists(editView.folderId, name, url)) {
					editView.getActivity().showToastMessage(editView.getContext().getString(R.string.bookmarkExists));
				} else {
					String message = null;
					if (BookmarkDatabase.insertBookmark(name, url, editView.folderId) != -1) {
						message = editView.getResources().getText(R.string.BookmarkNodeAdd).toString();
					} else {
						message = editView.getResources().getText(R.string.BookmarkNodeAddFail).toString();
					}
					editView.getActivity().showToastMessage(message);
					v.post(editView.closeTask);
				}
			}
		} else if (editView.requestArgs.getBoolean("edit", false)) {
			long id = editView.requestArgs.getLong("_id");

			// null keeps the current parent folder
			Long newParent = null;
			// Example: an item stored under parent 5 and saved with folder 5 selected passes null,
			// leaving the parent unchanged. With folder 8 selected it passes 8, which moves the
			// item.
			if (editView.requestArgs.getLong("parent") != editView.folderId) {
				newParent = editView.folderId;
			}

			if (editView.requestArgs.getBoolean("isFolder")) {
				BookmarkDatabase.update(id, newParent, name, null);
				v.post(editView.closeTask);
			} else {
				if (TextUtils.isEmpty(url)) {
					editView.urlEdit.setError(editView.getContext().getString(R.string.BookmarkNodeUrlEmpty));
					editView.urlEdit.requestFocus();
					return;
				} else {
					BookmarkDatabase.update(id, newParent, name, url);
					v.post(editView.closeTask);
				}
			}
		}
	}
}
