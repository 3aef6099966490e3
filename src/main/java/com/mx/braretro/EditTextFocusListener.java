/*
 * Mirrors focus onto the edit text's background drawable. Gaining focus forces the focused state
 * set; losing focus restores whatever drawable state the edit text itself reports.
 */
package com.mx.braretro;

import android.graphics.drawable.Drawable;
import android.view.View;

final class EditTextFocusListener implements View.OnFocusChangeListener {
	final MxEditText editText;

	EditTextFocusListener(MxEditText editText) {
		this.editText = editText;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		Drawable background = this.editText.getBackground();
		if (background != null)
			if (hasFocus) {
				background.setState(MxEditText.FOCUSED_STATE_SET);
			} else {
				background.setState(this.editText.getDrawableState());
			}
	}
}
