/*
 * Dialog button listener that only dismisses its dialog; the held BrowserDialogs plays no part in
 * onClick.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class SimpleDismissClickListener implements android.content.DialogInterface.OnClickListener {
    final BrowserDialogs host;
    
    SimpleDismissClickListener(BrowserDialogs browserdialogs)
    {
        host = browserdialogs;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }
}
