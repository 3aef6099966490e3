/*
 * On click, clears the address panel's text, records an analytics action, and then hides the clear
 * button itself.
 */
package com.mx.syremex.baseui;

import android.view.View;

import com.mx.syremex.statistics.AnalyticsTracker;

final class ClearButtonListener implements View.OnClickListener {
	final AddressPanel panel;

	ClearButtonListener(AddressPanel addressPanel) {
		this.panel = addressPanel;
	}

	@Override
	public final void onClick(View view) {
		this.panel.clearText();
		AnalyticsTracker.getInstance();
		AnalyticsTracker.recordAction();
		this.panel.clearButton.setVisibility(View.GONE);
	}
}
