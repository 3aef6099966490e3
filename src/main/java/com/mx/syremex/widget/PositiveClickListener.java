/*
 * Forwards a positive-button click to the builder's positive listener along with the dialog.
 */
package com.mx.syremex.widget;

import android.app.Dialog;
import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    PositiveClickListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // BUTTON_POSITIVE tells a shared listener which button fired.
        builder.positiveButtonListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
    }

    final MxAlertDialog.Builder builder;
    final Dialog dialog;
}
