/*
 * Delivers delayed immersive re-apply requests to ImmersiveModeManager on the handler's thread.
 */
package com.mx.syremex.display;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ImmersiveHandler extends Handler {
    final ImmersiveModeManager manager;

    ImmersiveHandler(ImmersiveModeManager manager) {
        this.manager = manager;
    }

    @Override
	public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Only message code 1 with a decor view in obj is acted on; other messages are ignored.
        if (1 == message.what && message.obj != null) {
            View decorView = (View) message.obj;
            this.manager.applyImmersiveFlags(decorView);
        }
    }
}
