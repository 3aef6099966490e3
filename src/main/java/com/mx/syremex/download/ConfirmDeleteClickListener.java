/*
 * Confirm button of the delete dialog: it holds the entry chosen when the dialog was built, passes
 * it to CloudDownloadsListView.deleteCloudFile, then dismisses the dialog.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;

import com.mx.syremex.cloud.filesync.FileEntry;

final class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final CloudDownloadsListView listView;
    final FileEntry entry;

    ConfirmDeleteClickListener(CloudDownloadsListView listView, FileEntry entry) {
        this.listView = listView;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CloudDownloadsListView.deleteCloudFile(listView, entry);
        dialog.dismiss();
    }
}
