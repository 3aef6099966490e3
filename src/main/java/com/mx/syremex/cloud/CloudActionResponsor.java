/*
 * Handles only the resend action. It passes the serialized parameters from the intent to the
 * ResendManager singleton, and any other action is ignored.
 */
package com.mx.syremex.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.cloud.resend.params.ResendParameters;

/**
 * Sends again the item whose resend notification was tapped.
 */
public class CloudActionResponsor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("cloud_resend_data_action".equals(intent.getAction())) {
            ResendManager manager = ResendManager.getInstance();
            // The context is set before send, so sending works even when this receiver is the
            // first code to use the manager.
            manager.setContext(context);
            manager.send((ResendParameters) intent.getSerializableExtra("cloud_resend_data_parameters"));
        }
    }
}
