/*
 * Dialog button handler that simply dismisses the dialog; neither the activity nor the button
 * index is consulted.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;

    DismissClickListener(DownloadActivity viewManager) {
        activity = viewManager;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
