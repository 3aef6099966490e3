/*
 * Binds a CloudManager to a remote service through a Messenger. On connect it stores a Messenger
 * wrapping the binder, marks the manager connected and sends a what=1 message carrying the
 * client's reply Messenger. On disconnect it clears both fields.
 */
package com.mx.syremex.cloud;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class CloudServiceConnection implements ServiceConnection {
    final CloudManager manager;

    CloudServiceConnection(CloudManager cloudManager) {
        this.manager = cloudManager;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        this.manager.connected = true;
        this.manager.messenger = new Messenger(binder);
        Message message = new Message();
        message.what = 1;
        // replyTo gives the service a channel back into the manager's client Messenger; without it
        // the service could not answer this message.
        message.replyTo = this.manager.clientMessenger;
        try {
            this.manager.messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.manager.messenger = null;
        this.manager.connected = false;
    }
}
