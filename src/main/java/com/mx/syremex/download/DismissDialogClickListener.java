/*
 * View click handler bound to one Dialog at construction; any click on the view dismisses that
 * dialog, whatever the view.
 */
package com.mx.syremex.download;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final DownloadActivity activity;
    final Dialog dialog;

    DismissDialogClickListener(DownloadActivity viewManager, Dialog viewManager_Dialog) {
        activity = viewManager;
        dialog = viewManager_Dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
