/*
 * Handles a row pick in the encoding dialog: the picked row index is stored as the auto-fill type
 * for the settings activity, and then the dialog closes.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;

import com.mx.syremex.autofill.AutoFill;

final class EncodingChoiceClickListener implements DialogInterface.OnClickListener {
    private final EncodingChooserClickListener encodingClicker;

    EncodingChoiceClickListener(EncodingChooserClickListener clicker) {
        this.encodingClicker = clicker;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AutoFill.getInstance().setAutoFillType(encodingClicker.activity, which);
        dialog.dismiss();
    }
}
