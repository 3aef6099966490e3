/*
 * Closes the folder on Enter key-down only, so the matching key-up does not close it a second
 * time; other keys return false.
 */
package com.mx.syremex.navigation;

import android.view.KeyEvent;
import android.view.View;

final class FolderEnterKeyListener implements View.OnKeyListener {
	final MxQuickDialDragFolder folder;

	FolderEnterKeyListener(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			folder.closeFolder(folder.folderIcon);
			return true;
		}
		return false;
	}
}
