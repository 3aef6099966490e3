/*
 * Reads the item's url and group id when it runs, not when it is built, and asks the manager to
 * write the bitmap to disk under them.
 */
package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;

final class SaveItemSnapshotRunnable implements Runnable {
    final MultiWindowManager manager;
    final SnapshotItem item;
    final Bitmap bitmap;

    SaveItemSnapshotRunnable(MultiWindowManager mw, SnapshotItem snapshotItem, Bitmap bmp) {
        manager = mw;
        item = snapshotItem;
        bitmap = bmp;
    }

    @Override
    public final void run() {
        manager.saveSnapshotToDisk(item.url, item.groupId, bitmap);
    }
}
