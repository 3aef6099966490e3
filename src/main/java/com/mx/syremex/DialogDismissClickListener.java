/*
 * View click listener that dismisses the Dialog it was built with, so a click on any view can
 * close that dialog.
 */
package com.mx.syremex;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements android.view.View.OnClickListener {
    final BrowserDialogs host;
    final Dialog dialog;
    
    DialogDismissClickListener(BrowserDialogs browserdialogs, Dialog dialog)
    {
        host = browserdialogs;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
