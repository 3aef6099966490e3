/*
 * Runs the message box's action button. It disables the tapped button so further taps are ignored,
 * launches the box's intent, if any, as an activity, service or broadcast according to its "type"
 * extra, and then detaches the box.
 */
package com.mx.syremex.messagebox;

import android.text.TextUtils;
import android.view.View;

final class BoxActionListener implements View.OnClickListener {
    final SimpleMessageBox box;

    BoxActionListener(SimpleMessageBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        if (box.callback != null) {
            MessageBoxCallback boxCallback = box.callback;
        }

        v.setEnabled(false);

        if (box.intent != null) {
            String type = box.intent.getStringExtra("type");
            // A missing or empty type starts an activity; any unknown type launches nothing, but
            // the box is still hidden.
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
