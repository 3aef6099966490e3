package com.mx.syremex.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * Takes the push SDK's broadcast to this app (action "com.igexin.sdk.action.&lt;app id&gt;", the app
 * id being the manifest's PUSH_APPID meta-data). A pass-through message (int extra "action" 10001)
 * carries its payload, task id and message id, which go to PushMessageManager.
 */
public class GetuiMessageReceiver extends BroadcastReceiver {
    private static final int GET_MSG_DATA = 10001;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra("action", 0) != GET_MSG_DATA) {
            return;
        }
        byte[] payload = intent.getByteArrayExtra("payload");
        if (payload == null) {
            return;
        }
        try {
            PushMessageManager.getInstance().handlePushMessage(context, new String(payload, "UTF-8"),
                    intent.getStringExtra("taskid"), intent.getStringExtra("messageid"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
