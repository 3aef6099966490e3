/*
 * Empties both thumbnail caches and then reopens the disk one. The memory cache is evicted, any
 * open disk cache is closed and its window_thumb directory deleted, and a fresh disk cache is
 * opened on the same path.
 */
package com.mx.syremex.multiwindow;

import com.mx.syremex.BrowserConfig;
import com.mx.common.FileUtil;

import java.io.File;
import java.io.IOException;

final class ClearCacheRunnable implements Runnable {

    final MultiWindowManager manager;


    @Override
    public final void run() {

        manager.lru.evictAll();
        try {
            // An open disk cache is closed, then the thumbnail directory is deleted.
            if (manager.diskCache != null) {
                manager.diskCache.close();
            }
            File thumbnailDir = MultiWindowManager.getThumbnailFile(manager.appContext, "window_thumb");
            if (thumbnailDir.exists())
                FileUtil.delete(thumbnailDir);
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Cleared whatever happened above, so no code keeps using the closed cache if closing
            // or deletion failed.
            manager.diskCache = null;
        }
        try {
            File file = MultiWindowManager.getThumbnailFile(manager.appContext, "window_thumb");
            manager.diskCache = DiskLruCache.open(file, BrowserConfig.versionCode);

            // If the directory is absent after opening, the disk cache stays null, and callers
            // such as RemoveSnapshotRunnable then skip disk work.
            if (!file.exists()) {
                manager.diskCache = null;
            }

        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            manager.diskCache = null;
        }

    }


    ClearCacheRunnable(MultiWindowManager mw) {

        manager = mw;
    }
}
