/*
 * Asks the server how many new feedback messages there are. If there is at least one, it
 * broadcasts an intent carrying a formatted notice, a command text, a URL and an action for
 * opening it. No broadcast is sent when the count is zero or the request or parse fails.
 */
package com.mx.syremex.tasks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.braretro.MxAsyncTask;
import com.mx.braretro.BroadcastRegistry;

import org.json.JSONObject;

public class CheckFeedBackTask extends MxAsyncTask {
    private String message;
    private Context context;

    public CheckFeedBackTask(Context context) {
        super(8388638);
        // Keeping the application context stops the task from holding on to the shorter-lived
        // Context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    protected final void execute() {
        String replyText = null;
        this.message = null;
        PooledHttpClient httpClient3 = new PooledHttpClient();
        try {
            String response = httpClient3.getContent(BrowserConfig.buildUpdateCheckUrl(), 0);
            if (response != null) {
                // getInt throws if "messages" is missing or is not a number. That goes to the
                // catch, which ends the task without a broadcast.
                int messageCount = new JSONObject(response).getInt("messages");
                if (messageCount > 0) {
                    // The count is inserted into the format string resource; with 3 messages, the
                    // text shows 3.
                    replyText = String.format(this.context.getString(2131558754), new Object[]{Integer.valueOf(messageCount)});
                }
            }
            this.message = replyText;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here means a failed request never reaches the broadcast below.
            return;
        }
        if (!TextUtils.isEmpty(this.message)) {
            Intent intent = new Intent("com.mx.syremex.FEEDBACK_NEW_REPLY");
            intent.putExtra("cmdtext", this.context.getString(2131558755));
            intent.putExtra("message", this.message);
            intent.putExtra("url", BrowserConfig.buildGetUrl());
            BrowserConfig.buildGetUrl();
            intent.putExtra("pending_action", "com.mx.syremex.OPEN_IN_NEW");
            BroadcastRegistry.getInstance().broadcast(intent);
        }
    }
}
