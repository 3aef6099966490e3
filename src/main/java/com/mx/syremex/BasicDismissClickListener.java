/*
 * Dialog button listener that only dismisses its dialog; the BrowserDialogs it holds takes no part
 * in the click.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class BasicDismissClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserDialogs host;
    
    BasicDismissClickListener(BrowserDialogs browserdialogs)
    {
        host = browserdialogs;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
