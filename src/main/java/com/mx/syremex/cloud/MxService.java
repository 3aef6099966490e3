package com.mx.syremex.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.mx.syremex.cloud.notify.PushClient;

/**
 * Keeps the push connection of the signed-in user (extra "auth": the CloudAuth JSON) and hands its
 * sync messages to the bound app.
 */
public class MxService extends Service {
    boolean bound;
    Messenger clientMessenger;

    @Override
    public IBinder onBind(Intent intent) {
        return new Messenger(new ServiceMessageHandler(this)).getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("auth")) {
            PushClient client = PushClient.getInstance(this);
            client.setUser(new CloudAuth(intent.getStringExtra("auth")));
            client.setSyncFilter(new PushReceiver(this));
            if (client.isRunning()) {
                client.postBind();
            } else {
                client.connect();
            }
        }
        return START_STICKY;
    }
}
