/*
 * Background maintenance for DiskLruCache, run under the cache's lock. While the journal writer is
 * open it calls trimExcess, and when needsRebuild is true it rebuilds the journal and resets the
 * redundant-operation count.
 */
package com.mx.syremex.multiwindow;

import java.io.IOException;
import java.util.concurrent.Callable;

final class JournalRebuildTask implements Callable {

    private final DiskLruCache cache;


    JournalRebuildTask(DiskLruCache cache) {

        this.cache = cache;
    }


    @Override
    public final Object call()
            throws IOException {

        synchronized (cache) {
            if (cache.journalWriter != null) {
                cache.trimExcess();
                if (cache.needsRebuild()) {
                    cache.rebuildJournal();
                    DiskLruCache.resetRedundantOpCount(cache);
                }
            }
        }
        return null;
    }
}
