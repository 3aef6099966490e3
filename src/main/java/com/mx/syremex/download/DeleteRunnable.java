/*
 * Background half of a delete: builds the record's content URI from its id, e.g. id 7 gives
 * CONTENT_URI/7, then cancels that task, passing the checkbox state read at run time.
 */
package com.mx.syremex.download;

import android.content.ContentUris;
import android.net.Uri;

import com.mx.syremex.cloud.CloudTransferHelper;

final class DeleteRunnable implements Runnable {

    final DeleteClickListener owner;
    final int itemId;

    DeleteRunnable(DeleteClickListener owner, int itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, (long) this.itemId);
        CloudTransferHelper.cancelTask(this.owner.activity, uri, true, this.owner.checkBox.isChecked());
    }
}
