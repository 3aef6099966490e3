/*
 * Forwards push payloads from the service to its bound client: handlesMessage wraps the data in a
 * ParcelableJsonObject under the body key and sends it over the client's Messenger.
 * ServiceMessageHandler registers the client, and this class clears that registration when the app
 * is not running or the send throws. handlesMessage returns true only when the message was sent.
 */
package com.mx.syremex.cloud;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.mx.syremex.cloud.notify.SyncMessageFilter;
import com.mx.syremex.util.AppUtils;

final class PushReceiver implements SyncMessageFilter {

    PushReceiver(MxService mxservice){
        service = mxservice;
    }

    @Override
    public final boolean handlesMessage(String data) {
        boolean sent = false;
        String log = (new StringBuilder("MxServer onReceivePushMessage: ")).append(data).append(" pid: ").append(android.os.Process.myPid()).append(" bind: ").append(service.bound).append(" mClient: ").append(service.clientMessenger).toString();
        boolean handled;
        // When the app is not running, the stored client is dropped, so later messages fail the
        // bound check until a client registers again.
        if(!AppUtils.isAppRunning(service, service.getPackageName())) {
            service.bound = false;
            service.clientMessenger = null;
            handled = sent;
        } else
        if(!service.bound || service.clientMessenger == null) {
            handled = sent;
        } else {
            Message message = new Message();
            ParcelableJsonObject parcelablejsonobject = new ParcelableJsonObject(data.toString());
            Bundle bundle = new Bundle();
            bundle.putParcelable("body", parcelablejsonobject);
            message.setData(bundle);
            try {
                service.clientMessenger.send(message);
                sent = true;
            } catch(RemoteException remoteexception) {
                // the client is gone, forget it
                service.bound = false;
                service.clientMessenger = null;
            }
            handled = sent;
        }
        return handled;
    }

    final MxService service;
}
