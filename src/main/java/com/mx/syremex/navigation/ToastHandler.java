/*
 * Handles what-0 add results on the given looper. A result of -2 shows one toast. Any other value
 * except -1 shows a different toast, broadcasts the update and schedules an icon fetch, and a
 * result of -1 does nothing.
 */
package com.mx.syremex.navigation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
    ToastHandler(Looper looper) {
        super(looper);
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            int newId = msg.arg1;
            Context context = (Context) msg.obj;
            // The context travels in obj, so a message without one is dropped silently.
            if (context != null) {
                if (-2 == newId) {
                    Toast.makeText(context, context.getText(0x7f0d016d), Toast.LENGTH_SHORT)
                            .show();
                } else if (-1 != newId) {
                    Toast.makeText(context, context.getText(0x7f0d016f), Toast.LENGTH_SHORT)
                            .show();
                    QuickDialDb.broadcastQuickDialUpdated();
                    QuickDialManager.getInstance().scheduleIconFetch();
                }
            }
        }
        super.handleMessage(msg);
    }
}
