/*
 * Adds a quick dial from a title and url, then posts the result, narrowed to int, in arg1 of a
 * what-0 message. The message carries the context as obj and goes to the front of
 * QuickDialDb.handler's queue, ahead of waiting messages.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.os.Message;

final class ResultMessageTask implements Runnable {
    final Context context;
    final String title;
    final String url;

    ResultMessageTask(String title, String url, Context context) {
        this.title = title;
        this.url = url;
        this.context = context;
    }

    public final void run() {
        Message message = QuickDialDb.handler.obtainMessage();
        message.what = 0;
        message.arg1 = (int) QuickDialDb.addQuickDial(this.title, this.url);
        message.obj = this.context;
        QuickDialDb.handler.sendMessageAtFrontOfQueue(message);
    }
}
