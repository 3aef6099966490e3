package com.mx.braretro;

import android.graphics.drawable.Drawable;
import android.view.View;

final class EditTextFocusListener implements View.OnFocusChangeListener {
	final MxEditText editText;

	EditTextFocusListener(MxEditText paramMxEditText) {
		this.editText = paramMxEditText;
	}

	/**
	 * On focus loss the background goes back to the view's current drawable state.
	 */
	@Override
	public final void onFocusChange(View paramView, boolean paramBoolean) {
		Drawable localDrawable = this.editText.getBackground();
		if (localDrawable != null)
			if (paramBoolean) {
				localDrawable.setState(MxEditText.FOCUSED_STATE_SET);
			} else {
				localDrawable.setState(this.editText.getDrawableState());
			}
	}
}
