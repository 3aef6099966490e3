package com.mx.braretro;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class EditTextTouchListener implements View.OnTouchListener {
	final MxEditText editText;

	EditTextTouchListener(MxEditText paramMxEditText) {
		this.editText = paramMxEditText;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		Drawable localDrawable = this.editText.getBackground();
		if (localDrawable != null) {
			// Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning false lets normal touch
			// handling continue.
			if (paramMotionEvent.getAction() == 0)
				localDrawable
						.setState(MxEditText.PRESSED_FOCUSED_SELECTED_STATE_SET);
			if (paramMotionEvent.getAction() == 1)
				localDrawable.setState(MxEditText.FOCUSED_STATE_SET);
		}
		return false;
	}
}
