/*
 * Handles a tap on a row of the address editor's suggestion list. A suggestion with text is
 * reported to the panel's callback and the list closes. One with only a subtitle fills the editor
 * and puts the cursor at its end.
 */
package com.mx.syremex.baseui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.mx.syremex.AutoCompleteTextEditor;
import com.mx.syremex.Suggestion;

final class SuggestItemClickListener implements AdapterView.OnItemClickListener {
	final AutoCompleteTextEditor editor;
	final AddressPanel panel;

	SuggestItemClickListener(AddressPanel addressPanel,
			AutoCompleteTextEditor textEditor) {
		this.panel = addressPanel;
		this.editor = textEditor;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// -1 is AdapterView's invalid position, so no row is read.
		if (position == -1)
			return;
		Suggestion suggestion = (Suggestion) this.editor.getAdapter().getItem(
				position);
		AddressPanelCallback callback = this.panel.getCallback();
		if (!TextUtils.isEmpty(suggestion.text)) {
			// With text but no callback the tap does nothing, and the subtitle is ignored.
			if (callback == null)
				return;
			callback.onStatusChanged(suggestion.text, false);
			this.panel.dismissSuggestions();
			return;
		}
		if (!TextUtils.isEmpty(suggestion.subtitle)) {
			this.editor.setText(suggestion.subtitle);
			this.editor.setSelection(suggestion.subtitle.length());
			return;
		}
	}
}
