/*
 * OK handler for the about dialog that only closes the dialog it was clicked in.
 */
package com.mx.syremex;

import android.content.DialogInterface;

final class SimpleDismissListener implements DialogInterface.OnClickListener {
    SimpleDismissListener(BrowserDialogs instance) {
        mInstance = instance;
    }

    private final BrowserDialogs mInstance;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
