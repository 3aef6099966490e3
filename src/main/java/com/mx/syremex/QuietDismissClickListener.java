/*
 * Dialog button listener that just dismisses the dialog; the BrowserDialogs it was built with is
 * kept but not used.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class QuietDismissClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserDialogs host;
    
    QuietDismissClickListener(BrowserDialogs browserdialogs)
    {
        host = browserdialogs;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
