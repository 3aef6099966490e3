/*
 * Receives messages sent to MxService: code 1 registers the sender's replyTo Messenger as the
 * client and marks the service bound, which PushReceiver requires before it forwards any push
 * data. Other codes are ignored.
 */
package com.mx.syremex.cloud;

import android.os.Handler;
import android.os.Message;

final class ServiceMessageHandler extends Handler {

    ServiceMessageHandler(MxService mxservice){
        super();
        service = mxservice;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
        default:
            return;
        case 1:
            // remember the client's messenger for later replies
            String s = (new StringBuilder("MxService handleMessage is working: register client: ")).append(service.clientMessenger).append(" service is binded: ").append(service.bound).toString();
            // A later registration replaces the earlier client.
            service.clientMessenger = message.replyTo;
            service.bound = true;
            s = (new StringBuilder("MxService handleMessage is working: register client: ")).append(service.clientMessenger).append(" service is binded: ").append(service.bound).toString();
            break;
        }
    }

    final MxService service;


}
