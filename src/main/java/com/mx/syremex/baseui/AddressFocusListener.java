package com.mx.syremex.baseui;

import android.view.View;

final class AddressFocusListener implements View.OnFocusChangeListener {

	final AddressPanel panel;

	AddressFocusListener(AddressPanel addressPanel) {
		this.panel = addressPanel;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		String str = "onFocusChange," + "view=" + view.toString() + "," + "hasFocus=" + hasFocus;
		// Losing focus leaves the search mode for the not-editing one. Gaining focus clears the
		// text, as the clear button does.
		if (!hasFocus) {
			this.panel.updateSearchMode(null);
		} else {
			this.panel.clearText();
		}
		// The callback hears every focus change, in both directions.
		AddressPanelCallback callback = this.panel.getCallback();
		if (callback != null) {
			callback.setFocusState(hasFocus);
		}
	}
}
