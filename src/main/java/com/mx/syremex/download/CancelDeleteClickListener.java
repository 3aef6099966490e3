/*
 * Dismisses the delete dialog without deleting anything; ConfirmDeleteClickListener does the
 * deletion.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;

final class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    final CloudDownloadsListView listView;

    CancelDeleteClickListener(CloudDownloadsListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
