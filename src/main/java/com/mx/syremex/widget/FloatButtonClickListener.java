/*
 * Turns a click into one callback method chosen by the button's current state. State 100 expands,
 * STATE_COLLAPSE collapses and STATE_CLOSE hides. Any other state does nothing.
 */
package com.mx.syremex.widget;

import android.view.View;

/**
 * Button click Listener
 */
final class FloatButtonClickListener implements View.OnClickListener {

	final FloatButton button;
	
	FloatButtonClickListener(FloatButton button){
		
		this.button = button;
	}
	
	@Override
	public final void onClick(View v) {

		if (button.state == 100) { // expand action
			button.callback.onExpand();
		} else if (button.state == FloatButton.STATE_COLLAPSE) { // collapse action
			button.callback.onCollapse();
		} else if (button.state == FloatButton.STATE_CLOSE) { // close
			button.callback.onHide();
		}
	}
}
