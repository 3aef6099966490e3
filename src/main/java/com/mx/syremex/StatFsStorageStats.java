package com.mx.syremex;

import android.os.StatFs;

/**
 * Reads statistics from a {@link android.os.StatFs} object.
 */
public final class StatFsStorageStats implements StorageStats {
    private StatFs statFs;

    /**
     * @param path The path to query stats for
     */
    public StatFsStorageStats(String path) {
        // StatFs reads its figures when built, so later calls report that moment.
        statFs = new StatFs(path);
    }

    @Override
    public final long getAvailableBytes() {
        // The long cast keeps the product 64-bit; 1,000,000 blocks × 4096 overflows int.
        return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
    }

    @Override
    public final long getTotalBytes() {
        return statFs.getBlockCount() * (long) statFs.getBlockSize();
    }
}
