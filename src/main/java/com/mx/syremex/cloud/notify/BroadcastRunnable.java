/*
 * Defers one broadcast message to PushClient.handlePushBroadcast, so that call runs on whichever
 * executor this runnable is handed to.
 */
package com.mx.syremex.cloud.notify;

final class BroadcastRunnable implements Runnable {

    final PushClient client;
    final BroadcastMessageInfo message;

    BroadcastRunnable(PushClient client, BroadcastMessageInfo message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        client.handlePushBroadcast(message);
    }
}
