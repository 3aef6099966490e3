/*
 * Forwards a negative-button click to the builder's negative listener along with the dialog.
 */
package com.mx.syremex.widget;

import android.app.Dialog;
import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    NegativeClickListener(MxAlertDialog.Builder builder, Dialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // BUTTON_NEGATIVE tells a shared listener which button fired.
        builder.negativeButtonListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
    }

    final MxAlertDialog.Builder builder;
    final Dialog dialog;
}
