/*
 * Gives touch feedback on the edit text's background drawable. A press sets the pressed, focused
 * and selected state set, and a release falls back to the focused state. The touch is never
 * consumed.
 */
package com.mx.braretro;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class EditTextTouchListener implements View.OnTouchListener {
	final MxEditText editText;

	EditTextTouchListener(MxEditText editText) {
		this.editText = editText;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		Drawable background = this.editText.getBackground();
		if (background != null) {
			// Returning false lets normal touch handling continue.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				background
						.setState(MxEditText.PRESSED_FOCUSED_SELECTED_STATE_SET);
			// Actions other than DOWN and UP, such as MOVE or CANCEL, leave the background state
			// unchanged.
			if (event.getAction() == MotionEvent.ACTION_UP)
				background.setState(MxEditText.FOCUSED_STATE_SET);
		}
		return false;
	}
}
