/*
 * Carries the fields of one received push notification from handlePushMessage to showNotification:
 * ticker, title, body, icon key, task and message ids, and link. showNotification reads the fields
 * directly.
 */
package com.mx.syremex.biz;

public final class PushMessage {
    final PushMessageManager manager;
    String ticker;
    String title;
    String content;
    String icon;
    String taskId;
    String messageId;
    String url;

    public PushMessage(PushMessageManager manager, String ticker, String title, String content,
            String icon, String taskId, String msgId, String url) {
            this.manager = manager;
        this.ticker = ticker;
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.taskId = taskId;
        this.messageId = msgId;
        this.url = url;
    }
}
