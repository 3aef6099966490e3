package com.mx.syremex;

import android.content.Context;

/**
 * Works out the WebView application cache quota: a quarter of the space the browser may use on the
 * file system (at most half of the free and a quarter of the total bytes), never less than what
 * the cache already holds.
 */
public final class AppCacheQuotaManager {
    private final long maxSize;

    public AppCacheQuotaManager(Context context, StorageStats storage, FileSizeProvider cacheSize) {
        long globalLimit = Math.min(storage.getAvailableBytes() / 2, storage.getTotalBytes() / 4);
        maxSize = Math.max(globalLimit / 4, cacheSize.getSize());
    }

    public final long getMaxSize() {
        return maxSize;
    }
}
