/*
 * Background removal of a dismissed window's thumbnail from the memory cache, keyed by group id,
 * and from the disk cache, keyed by its cache key.
 */
package com.mx.syremex.multiwindow;


import java.io.IOException;

final class RemoveSnapshotRunnable implements Runnable {

    final DeckCallbacks owner;

    final SnapshotItem item;


    @Override
    public final void run() {

        String key = MultiWindowManager.cacheKey(item.url, item.groupId);
        // Nothing is removed when cacheKey yields "1", the key under which
        // RestoreSnapshotsRunnable reads its shared bitmap.
        if (key.equals("1"))
            return;
        try {
            // Memory removal comes first, so it still happens if the disk removal throws.
            owner.manager.lru.remove(item.groupId);
            if (owner.manager.diskCache != null) {
                owner.manager.diskCache.remove(key);
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }


    RemoveSnapshotRunnable(DeckCallbacks owner, SnapshotItem item) {

        this.owner = owner;
        this.item = item;
    }
}
