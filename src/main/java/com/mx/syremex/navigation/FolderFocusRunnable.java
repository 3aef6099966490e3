/*
 * Focuses the folder's name field and opens the soft keyboard for it; if the field is empty, it is
 * filled with the rename hint in grey.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;

import com.mx.syremex.R;

final class FolderFocusRunnable implements Runnable {
	final MxQuickDialDragFolder folder;

	FolderFocusRunnable(MxQuickDialDragFolder folder) {
		this.folder = folder;
	}

	@Override
	public final void run() {
		folder.nameEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) folder.getContext()
		        .getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(folder.nameEdit, 0);
		if (folder.nameEdit.getText().toString().length() == 0) {
			// The watcher is detached while the hint is set, so writing the hint does not run its
			// rename logic, and then attached again.
			folder.nameEdit.removeTextChangedListener(folder.nameWatcher);
			folder.nameEdit.setText(folder.getContext().getString(R.string.tip_move_qd_dragger_rename));
			folder.nameEdit.setTextColor(Color.GRAY);
			folder.nameEdit.addTextChangedListener(folder.nameWatcher);
		}
	}
}
