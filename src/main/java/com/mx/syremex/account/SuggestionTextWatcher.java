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
	public final void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {
	}

	/**
	 * Fills the linked field with the value stored for the entered text,
	 * or clears it when there is none.
	 */
	@Override
	public final void onTextChanged(CharSequence cs, int paramInt1,
			int paramInt2, int paramInt3) {
		// Runs on every keystroke, so each change replaces the linked field's text.
		String str = cs.toString();
		EditText localEditText = (EditText) this.activity
				.findViewById(2131493005);
		String localObject = AccountManager.getInstance()
				.getSuggestion(str);
		if (localObject != null) {
			localEditText.setText(localObject);
		} else {
			// No suggestion clears the field, so old text is never left behind.
			localEditText.setText("");
		}
	}
}
