/*
 * Handles the save dialog's cancel button: when an activity is still attached it posts
 * ShowSaveFailTask to the UI thread, then always dismisses the dialog without saving.
 */
package com.mx.syremex.autofill;

import android.content.Context;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final Context context;
    final AutoFill owner;

    CancelClickListener(AutoFill owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.activity != null) {
            this.owner.activity.runOnUiThread(new ShowSaveFailTask(this));
        }

        this.owner.dialog.dismiss();
    }
}
