package com.mx.syremex.cloud;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Takes the text typed before a separator (comma, semicolon, space or new line) as a recipient.
 */
final class RecipientInputWatcher implements TextWatcher {
    final MxCloudSendActivity activity;

    RecipientInputWatcher(MxCloudSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int last = s.length() - 1;
        if (last >= 0 && ",; \n".indexOf(s.charAt(last)) >= 0) {
            TitledUrl titledUrl = new TitledUrl();
            titledUrl.url = s.subSequence(0, last).toString().trim();
            // The text can't be changed from inside the watcher, so it is cleared afterwards.
            if (activity.recipientAdapter.addRecipient(titledUrl)) {
                activity.recipientInput.post(new ClearInputRunnable(this));
            }
        }
    }
}
