/*
 * Adds the text of the recipient field as a new recipient when an editor action fires, and clears
 * the field only if the adapter accepted the entry.
 */
package com.mx.syremex.cloud;

import android.view.KeyEvent;
import android.widget.TextView;

final class SendEditorActionListener implements TextView.OnEditorActionListener {

    SendEditorActionListener(MxCloudSendActivity mxCloudSendActivity){
        activity = mxCloudSendActivity;
    }

    @Override
    public final boolean onEditorAction(TextView inputField, int actionId, KeyEvent event) {
        String logInfo = "actionId: " + actionId + "  event: " + event;
        TitledUrl titledUrl = new TitledUrl();
        titledUrl.url = inputField.getText().toString();
        if(activity.recipientAdapter.addRecipient(titledUrl)) {
            inputField.setText(null);
        }
        // Returning true consumes every editor action, whatever the actionId.
        return true;
    }

    final MxCloudSendActivity activity;
    
}
