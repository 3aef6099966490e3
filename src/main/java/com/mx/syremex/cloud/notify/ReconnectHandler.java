/*
 * Handles reconnect requests on the worker thread. Each request tears down the current session and
 * opens a new connection when the network allows it. It then always books the next check 120
 * seconds later, so attempts repeat until something cancels them. PushClient.cancelReconnect,
 * called from onOpen and onMessage, cancels them.
 */
package com.mx.syremex.cloud.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mx.common.NetworkUtils;

final class ReconnectHandler extends Handler {

    final PushClient client;

    ReconnectHandler(PushClient client, Looper looper) {
        super(looper);
        this.client = client;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2://重连消息
                try {
                    // unbind sets connected to false, so the check below passes whenever the
                    // network is available.
                    client.unbind();
                    boolean running = client.isRunning();
                    if (running) {
                        //销毁连接
                        client.close();
                    }
                    String logMessage = "reConnect to the push server is going working :mIsConnectToServer:  " +
                            client.connected + " isRunning: " + running;
                    Context context = client.context;
                    boolean network = NetworkUtils.isNetworkAvailable();
                    // The connection is still closed first when the network is down, and the next
                    // try waits for the 120-second retry.
                    if (!client.connected && network) {
                        // A client that ran before can connect again only through reconnect().
                        if (running) {
                            client.reconnect();
                        } else {
                            client.connect();
                        }
                    } else {
                        String logAbort = "abort reconnect,mIsConnectToServer=" +
                                client.connected + ",network=" + network + ",isRunning=" + running;
                    }
                } catch (Exception ex) {
                    String errorMessage = "" + ex.getMessage();
                }
                // Also runs after an exception, so a failed attempt never ends the retry loop.
                client.scheduleReconnect(120000L);
                break;
            default:
                break;
        }
    }
}
