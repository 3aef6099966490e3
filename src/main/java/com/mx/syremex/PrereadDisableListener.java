/*
 * Turns preread mode off from the dialog's cancel button, writing both the stored preference and
 * the in-memory field so they agree, then closes the dialog.
 */
package com.mx.syremex;

import android.content.DialogInterface;

import com.mx.syremex.preferences.BrowserPreferences;

final class PrereadDisableListener implements DialogInterface.OnClickListener {
    PrereadDisableListener(BrowserDialogs instance) {
        mInstance = instance;
    }

    private final BrowserDialogs mInstance;

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        BrowserPreferences.getInstance().putBoolean("preread_mode", false);
        BrowserPreferences.getInstance().prereadMode = false;
        dialog.dismiss();
    }
}
