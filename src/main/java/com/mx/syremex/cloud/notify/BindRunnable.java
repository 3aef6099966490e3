/*
 * Builds a ClientBinding frame for the client's current user and sends it over the socket. It does
 * nothing when no user is set, and it clears the binding flag after the send or on any exception.
 */
package com.mx.syremex.cloud.notify;

final class BindRunnable implements Runnable {

    final PushClient client;

    BindRunnable(PushClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            if (client.user != null) {
                String data = client.buildClientBinding(client.user.userId, client.user.hashKey);
                if (data != null) {
                    String log = "bindData is : " + data;
                    // lastBindTime together with binding lets scheduleBind hold off a fresh bind,
                    // delaying the heartbeat instead, for up to 30 seconds after this send starts.
                    client.lastBindTime = System.currentTimeMillis();
                    client.binding = true;
                    client.send(data);
                    client.binding = false;
                }
            }
        } catch (Exception ex) {
            String log = "" + ex.getMessage();
            client.binding = false;
        }
    }
}
