/*
 * Runs on the worker thread to send a delivery receipt for a broadcast and, when the message is
 * marked for deletion, removes it from the cache. Any error, including a failed send, is printed
 * and swallowed, so a receipt is never retried from here.
 */
package com.mx.syremex.cloud.notify;

import android.text.TextUtils;

final class ReceiptRunnable implements Runnable {

    final PushClient client;
    final BroadcastMessageInfo message;

    ReceiptRunnable(PushClient client, BroadcastMessageInfo message) {
        this.client = client;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            /* 如果是抛送消息,才需要执行回执  其他不需要.  */
            if (!TextUtils.isEmpty(message.msgId)) {
                String data = message.toProtocolJson();
                String log = "sendReceipt=" + data;
                client.send(data);
            }
            // A dealFlag of -1 removes the message from the cache even when no receipt was sent.
            if (message.dealFlag == -1) {//删除消息
                BroadcastMessageCache.getInstance().remove(message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
