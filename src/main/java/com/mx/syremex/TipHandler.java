/*
 * Runs GuideTipManager's delayed messages: MSG_HIDE_TIP shows the carried Toast again, and
 * MSG_REMOVE_TIP clears tipVisible so showTip accepts the next tip.
 */
package com.mx.syremex;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class TipHandler extends Handler {
    final GuideTipManager manager;

    TipHandler(GuideTipManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == GuideTipManager.MSG_HIDE_TIP) {
            ((Toast) message.obj).show();
        } else if (message.what == GuideTipManager.MSG_REMOVE_TIP) {
            this.manager.tipVisible = false;
        }
    }
}
