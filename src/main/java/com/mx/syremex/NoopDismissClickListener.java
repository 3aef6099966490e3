/*
 * Dialog button listener that closes its dialog on click; the BrowserDialogs reference it holds is
 * not touched.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class NoopDismissClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserDialogs host;
    
    NoopDismissClickListener(BrowserDialogs browserdialogs)
    {
        host = browserdialogs;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
