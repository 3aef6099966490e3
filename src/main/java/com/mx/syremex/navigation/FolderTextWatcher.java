/*
 * Watches the folder name field. Before each change it records the old text; if that text was the
 * rename hint, the hint is stripped from the new text so only what was typed remains. Every change
 * then schedules a rename.
 */
package com.mx.syremex.navigation;

import android.text.Editable;
import android.text.TextWatcher;

import com.mx.syremex.R;

final class FolderTextWatcher implements TextWatcher {
	private String lastText;
	final MxQuickDialDragFolder folder;

	FolderTextWatcher(MxQuickDialDragFolder folder) {
		this.folder = folder;
		// Starts empty so the first change is never taken for the hint.
		lastText = "";
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		String message = "onTextChanged:" + s.toString() + " now text:" + folder.nameEdit.getText().toString();
        if (lastText.equals(folder.getResources().getString(R.string.tip_move_qd_dragger_rename))) {
            // Detached while rewriting so its own setText does not re-enter this method; the
            // cursor is then moved to the end of the remaining text.
            folder.nameEdit.removeTextChangedListener(folder.nameWatcher);
            folder.nameEdit.setText(s.toString().replace(folder
                    .getResources().getString(
                            R.string.tip_move_qd_dragger_rename), ""));
            folder.nameEdit.setSelection(folder.nameEdit.getText().toString().length());
            folder.nameEdit.addTextChangedListener(folder.nameWatcher);
        }
        folder.scheduleRename();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		lastText = folder.nameEdit.getText().toString();
	}

	@Override
	public final void afterTextChanged(Editable s) {
		return;
	}
}
