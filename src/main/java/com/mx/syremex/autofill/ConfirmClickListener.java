/*
 * Handles the save dialog's confirm button: posts ShowSaveSuccessTask to the UI thread when an
 * activity is attached, dismisses the dialog, then passes the pending form JSON to saveForm.
 */
package com.mx.syremex.autofill;

import android.content.Context;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final Context context;
    final AutoFill owner;

    ConfirmClickListener(AutoFill owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.activity != null) {
            this.owner.activity.runOnUiThread(new ShowSaveSuccessTask(this));
        }

        this.owner.dialog.dismiss();
        this.owner.saveForm(AutoFill.pendingUrl);
    }
}
