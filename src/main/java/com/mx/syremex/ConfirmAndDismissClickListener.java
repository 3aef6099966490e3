/*
 * Dialog button listener that starts an update check and then closes the dialog.
 */
package com.mx.syremex;

import android.app.Activity;
import android.content.DialogInterface;

import com.mx.syremex.update.UpdateManager;

final class ConfirmAndDismissClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserDialogs host;
    final Activity activity;
    
    ConfirmAndDismissClickListener(BrowserDialogs browserdialogs, Activity activity)
    {
        host = browserdialogs;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        // Uses the activity captured at construction, not the dialog's own context, and starts the
        // check before the dismiss.
        UpdateManager.getInstance().checkForUpdate(activity);
        dialogInterface.dismiss();
    }
}
