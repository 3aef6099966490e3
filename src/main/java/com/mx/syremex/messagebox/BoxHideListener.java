/*
 * Closes the message box from its close button by detaching it from its parent, without launching
 * the box's intent.
 */
package com.mx.syremex.messagebox;

import android.view.View;

final class BoxHideListener implements View.OnClickListener {
    final SimpleMessageBox box;

    BoxHideListener(SimpleMessageBox box) {
        this.box = box;
    }

    @Override
    public final void onClick(View v) {
        if (box.callback != null) {
            MessageBoxCallback boxCallback = box.callback;
        }

        // hide panel
        box.removeFromParent();
    }
}
