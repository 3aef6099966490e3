package com.mx.syremex.cloud;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;

import com.mx.syremex.cloud.notify.SyncMessageFilter;
import com.mx.syremex.util.AppUtils;

/**
 * Forwards push messages to the registered client as a parcelable JSON object under "body".
 */
final class PushReceiver implements SyncMessageFilter {

    PushReceiver(MxService mxservice){
        service = mxservice;
    }

    @Override
    public final boolean handlesMessage(String s) {
        boolean flag = false;
        String s1 = (new StringBuilder("MxServer onReceivePushMessage: ")).append(s).append(" pid: ").append(android.os.Process.myPid()).append(" bind: ").append(service.bound).append(" mClient: ").append(service.clientMessenger).toString();
        boolean flag1;
        // When the app is not running, the stored client is dropped and the message is reported as
        // not handled.
        if(!AppUtils.isAppRunning(service, service.getPackageName())) {
            service.bound = false;
            service.clientMessenger = null;
            flag1 = flag;
        } else
        if(!service.bound || service.clientMessenger == null) {
            // Without a registered client nothing is sent and false is returned.
            flag1 = flag;
        } else {
            Message message = new Message();
            ParcelableJsonObject parcelablejsonobject = new ParcelableJsonObject(s.toString());
            Bundle bundle = new Bundle();
            bundle.putParcelable("body", parcelablejsonobject);
            message.setData(bundle);
            try {
                service.clientMessenger.send(message);
                // true only after the send went through.
                flag = true;
            } catch(RemoteException remoteexception) {
                // the client is gone, forget it
                service.bound = false;
                service.clientMessenger = null;
            }
            flag1 = flag;
        }
        return flag1;
    }

    final MxService service;
}
