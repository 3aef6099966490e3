package com.mx.braretro;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
    final MxActivity activity;

    ActivityHandler(MxActivity paramMxActivity) {
        this.activity = paramMxActivity;
    }

    @Override
    public final void handleMessage(Message paramMessage) {
        // Activates the current client view, then drops any further 1002 messages still queued.
        if (paramMessage.what == 1002) {
            ClientView localClientView = this.activity.getViewManager().getActiveView();
            if (localClientView != null) {
                localClientView.afterActive();
                this.activity.onClientViewActivised(localClientView);
            }
            this.activity.mNotifyHandler.removeMessages(1002);
        } else if (paramMessage.what == 1004) {
            // The menu is built lazily, once.
            if (this.activity.mMenu == null)
                this.activity.initMenu();
        } else if (paramMessage.what == 1005) {
            this.activity.initBrowserActivity();
        } else if ((paramMessage.what & 0x800000) == 8388608) {
            this.activity.handTaskExcuteEvent(paramMessage.what, paramMessage.arg1,
                    paramMessage.arg2, paramMessage.obj);
        } else {
            this.activity.handleMessage(paramMessage);
        }
    }
}
