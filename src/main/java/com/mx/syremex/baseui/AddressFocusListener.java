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
		// Losing focus passes null to access$5600. Gaining focus calls access$8800, as the clear
		// button does.
		if (!hasFocus) {
			AddressPanel.access$5600(this.panel, null);
		} else {
			AddressPanel.access$8800(this.panel);
		}
		// The callback hears every focus change, in both directions.
		AddressPanelCallback callback = this.panel.getCallback();
		if (callback != null) {
			callback.setFocusState(hasFocus);
		}
	}
}
