package com.mx.syremex;

import android.content.Intent;
import android.content.SharedPreferences;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.cloud.DsndObject;
import com.mx.syremex.cloud.MxDataTransfer;
import com.mx.syremex.cloud.UsndObject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cloud messages that reach the browser window as intents. A share notification's tap and the
 * share dialog's "sync" carry the sender's key ("usnd"): the links kept under it for this user
 * open in new tabs and the key is emptied. A message from one of the user's devices ("dsnd")
 * goes to the transfer, which opens a link or downloads a file; the stored-messages
 * notification ("fromStorage") has the transfer fetch every pending message.
 */
final class CloudIntentHandler {
    private CloudIntentHandler() {
    }

    static void handle(MxBrowserActivity activity, Intent intent) {
        if ("com.mx.syremex.cloud.usnd".equals(intent.getAction())) {
            openSharedLinks(activity, intent.getStringExtra("usnd"));
        } else if (intent.getStringExtra("dsnd") != null) {
            try {
                MxDataTransfer.handleCloudSendMessage(activity, new DsndObject(intent.getStringExtra("dsnd")), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (intent.getBooleanExtra("fromStorage", false)) {
            MxDataTransfer.getInstance().fetchPushMessages();
        }
    }

    private static void openSharedLinks(MxBrowserActivity activity, String key) {
        SharedPreferences prefs = CloudUtils.getPrefsForUser(activity, AccountManager.getUserId(), true);
        String stored = prefs.getString(key, "");
        if (key == null || stored.length() == 0) {
            return;
        }
        try {
            JSONArray messages = new JSONArray(stored);
            for (int i = 0; i < messages.length(); i++) {
                activity.openUrl(new UsndObject(messages.getJSONObject(i)).url, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs.edit().putString(key, "").commit();
    }
}
