/*
 * Handles messages for a BrowserFrameLayout. Code 3 sets the layout's delayElapsed flag and
 * removes any other queued code-3 messages; other codes are ignored.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.Message;

final class LayoutMessageHandler extends Handler {
    final BrowserFrameLayout layout;

    LayoutMessageHandler(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                layout.delayElapsed = true;
                removeMessages(3);
                break;
            default:
                break;
        }
    }
}
