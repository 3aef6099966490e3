/*
 * Crops and scales a captured tab bitmap through the manager, then saves the result to disk under
 * the tab's URL and group id.
 */
package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;

import com.mx.syremex.BrowserPage;

final class SaveSnapshotRunnable implements Runnable {

    final MultiWindowManager manager;

    final BrowserPage tab;

    final Bitmap bitmap;


    @Override
    public final void run() {

        manager.saveSnapshotToDisk(tab.getUrl(), tab.getGroupId(), manager.cropAndScale(bitmap));
    }


    SaveSnapshotRunnable(MultiWindowManager mw, BrowserPage page, Bitmap bitmap) {

        manager = mw;
        tab = page;
        this.bitmap = bitmap;
    }
}
