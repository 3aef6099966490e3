/*
 * Forwards a long press to the button's callback. It returns true to consume the event, so the
 * click listener does not also fire.
 */
package com.mx.syremex.widget;

import android.view.View;

/**
 * Reset the height of floatButton
 */
final class FloatButtonLongClickListener implements View.OnLongClickListener {

	final FloatButton button;
	
	FloatButtonLongClickListener(FloatButton button){
		
		this.button = button;
	}
	
	@Override
	public final boolean onLongClick(View v) {

		button.callback.onLongPress();
		return true;
	}
}
