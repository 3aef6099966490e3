package com.mx.syremex.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.mx.oblevia.AccountManager;

final class SuggestionTextWatcher implements TextWatcher {
	final AccountActivity activity;

	SuggestionTextWatcher(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s,
			int start, int count, int after) {
	}

	/**
	 * Fills the linked field with the value stored for the entered text,
	 * or clears it when there is none.
	 */
	@Override
	public final void onTextChanged(CharSequence cs, int start,
			int before, int count) {
		// Runs on every keystroke, so each change replaces the linked field's text.
		String text = cs.toString();
		EditText linkedEdit = (EditText) this.activity
				.findViewById(2131493005);
		String suggestion = AccountManager.getInstance()
				.getSuggestion(text);
		if (suggestion != null) {
			linkedEdit.setText(suggestion);
		} else {
			// No suggestion clears the field, so old text is never left behind.
			linkedEdit.setText("");
		}
	}
}
