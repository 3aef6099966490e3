/*
 * Handles a tap on the message box body. It launches the box's intent the same way the action
 * button does, choosing by the "type" extra and defaulting to an activity, then detaches the box;
 * unlike the action listener, it leaves the tapped view enabled.
 */
package com.mx.syremex.messagebox;

import android.text.TextUtils;
import android.view.View;

final class BoxDismissListener implements View.OnClickListener {
    final SimpleMessageBox box;

    BoxDismissListener(SimpleMessageBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        if (box.callback != null) {
            MessageBoxCallback boxCallback = box.callback;
        }

        if (box.intent != null) {
            String type = box.intent.getStringExtra("type");
            if (TextUtils.isEmpty(type)) {
                type = "activity";
            }

            if (type.equals("activity")) {
                box.activity.startActivity(box.intent);
            } else if (type.equals("service")) {
                box.activity.startService(box.intent);
            } else if (type.equals("broadcast")) {
                com.mx.braretro.BroadcastRegistry.getInstance().broadcast(box.intent);
            }
        }

        // hide panel
        box.removeFromParent();
    }
}
