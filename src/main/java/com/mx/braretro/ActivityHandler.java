/*
 * Routes messages posted to the activity's handler by their what value. 1002 runs the activation
 * callbacks for the active client view, 1004 builds the menu if none exists yet, and 1005 starts
 * browser setup. Any other what with bit 0x800000 set goes to the task-execution handler along
 * with its args and obj, and everything else falls back to the activity's own handleMessage.
 */
package com.mx.braretro;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
    final MxActivity activity;

    ActivityHandler(MxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1002) {
            ClientView clientView = this.activity.getViewManager().getActiveView();
            if (clientView != null) {
                clientView.afterActive();
                this.activity.onClientViewActivised(clientView);
            }
            // Drops any other 1002 messages still queued on mNotifyHandler, so the activation
            // callbacks run once for this pass.
            this.activity.mNotifyHandler.removeMessages(1002);
        } else if (msg.what == 1004) {
            if (this.activity.mMenu == null)
                this.activity.initMenu();
        } else if (msg.what == 1005) {
            this.activity.initBrowserActivity();
        } else if ((msg.what & 0x800000) == 8388608) {
            this.activity.handTaskExcuteEvent(msg.what, msg.arg1,
                    msg.arg2, msg.obj);
        } else {
            this.activity.handleMessage(msg);
        }
    }
}
