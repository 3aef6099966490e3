/*
 * Forwards a neutral-button click to the builder's neutral listener along with the dialog.
 */
package com.mx.syremex.widget;

import android.app.Dialog;
import android.view.View;

final class NeutralClickListener implements View.OnClickListener {
    NeutralClickListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // BUTTON_NEUTRAL tells a shared listener which button fired.
        builder.neutralButtonListener.onClick(dialog, Dialog.BUTTON_NEUTRAL);
    }

    final MxAlertDialog.Builder builder;
    final Dialog dialog;
}
