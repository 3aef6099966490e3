/*
 * Receives a chosen suggestion string, logs the button use, and for a nonempty suggestion fills
 * the address editor, sets search focus and closes the suggestions.
 */
package com.mx.syremex.baseui;

import android.text.TextUtils;

import com.mx.syremex.SuggestionSelectListener;
import com.mx.syremex.statistics.StatisticsManager;

final class AddressSuggestListener implements SuggestionSelectListener {
	final AddressPanel panel;

	AddressSuggestListener(AddressPanel addressPanel) {
		this.panel = addressPanel;
	}

	@Override
	public final void onSuggestionSelected(String suggestion) {
		StatisticsManager.getInstance().collectUiButton(2, 9);
		// Null or empty suggestions are still counted but change nothing.
		if (!TextUtils.isEmpty(suggestion)) {
			this.panel.editorHolder.getEditor().setText(suggestion);
			this.panel.setSearchFocus(true);
			this.panel.dismissSuggestions();
		}
	}
}
