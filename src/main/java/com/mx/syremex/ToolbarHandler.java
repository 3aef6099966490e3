/*
 * Handler that refreshes the client view's toolbar status on message code 1 and ignores every
 * other code.
 */
package com.mx.syremex;

import android.os.Handler;
import android.os.Message;

final class ToolbarHandler extends Handler {
    final MxBrowserClientView view;

    ToolbarHandler(MxBrowserClientView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            view.updateToolbarStatus();
        }
    }
}
