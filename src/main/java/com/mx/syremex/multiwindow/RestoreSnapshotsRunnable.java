/*
 * While the manager is shown, binds the bitmap cached under key "1" to every deck card whose item
 * has a home URL, along with the default icon and the item's title and active flag. It stops early
 * if the manager is hidden during the loop, and it clears tempTask in either branch; when the
 * manager is not shown, tempTask is left as it is.
 */
package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;

import com.mx.syremex.multiwindow.baseui.DeckChildView;
import com.mx.syremex.util.AppUtils;

final class RestoreSnapshotsRunnable implements Runnable {

    final MultiWindowManager manager;


    @Override
    public final void run() {
        if (manager.shown) {
            Bitmap defaultBitmap = manager.lru.get("1");
            if (defaultBitmap != null && manager.deckView != null) {
                for (int i = 0; i < manager.deckView.getChildCount(); i++) {
                    if (!manager.shown) {
                        break;
                    }
                    DeckChildView deckchildview = (DeckChildView) manager.deckView.getChildAt(i);
                    SnapshotItem snapshotitem = (SnapshotItem) deckchildview.getItem();
                    if (snapshotitem != null && AppUtils.isHomeUrl(snapshotitem.url)) {
                        deckchildview.bindData(snapshotitem, defaultBitmap, snapshotitem.title, manager.defaultIcon,
                                snapshotitem.active);
                    }
                }

                manager.tempTask = null;
            } else {
                manager.tempTask = null;
            }
        }
    }


    RestoreSnapshotsRunnable(MultiWindowManager mw) {
        manager = mw;
    }
}
