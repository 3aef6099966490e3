/*
 * Clicking the clear button empties the edit text's input field and hides the clear button itself.
 */
package com.mx.braretro;

import android.view.View;

final class ClearButtonListener implements View.OnClickListener {
	final MxEditText editText;

	ClearButtonListener(MxEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void onClick(View view) {
		this.editText.input.setText(null);
		this.editText.clearButton.setVisibility(View.GONE);
	}
}
