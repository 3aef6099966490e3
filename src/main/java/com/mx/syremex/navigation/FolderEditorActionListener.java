/*
 * Closes the folder, passing its icon, when the keyboard's Done action fires; true consumes that
 * action, and any other action returns false for default handling.
 */
package com.mx.syremex.navigation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class FolderEditorActionListener implements TextView.OnEditorActionListener {
	final MxQuickDialDragFolder folder;

	FolderEditorActionListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			folder.closeFolder(folder.folderIcon);
			return true;
		}
		return false;
	}
}
