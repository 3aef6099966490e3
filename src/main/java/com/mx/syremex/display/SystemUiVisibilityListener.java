/*
 * Listens for system UI visibility changes on a decor view and, while the manager is enabled,
 * schedules the immersive flags to be re-applied 2500 ms later.
 */
package com.mx.syremex.display;

import android.os.Message;
import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final ImmersiveModeManager manager;
    final View decorView;

    SystemUiVisibilityListener(ImmersiveModeManager manager, View view) {
        this.manager = manager;
        this.decorView = view;
    }

    @Override
	public final void onSystemUiVisibilityChange(int i) {
        String str = "onSystemUiVisibilityChange visibility=" + i + ";decorView.visibility=" + this.decorView.getSystemUiVisibility();
        if (manager.enabled) {
            // re-apply the immersive flags after a delay
            manager.handler.removeMessages(1);
            Message obtainMessage = manager.handler.obtainMessage();
            obtainMessage.what = 1;
            obtainMessage.obj = decorView;
            manager.handler.sendMessageDelayed(obtainMessage, 2500);
        }
    }
}
