package com.mx.syremex;

/**
 * Provides the space figures of a file system.
 */
public interface StorageStats {
    /**
     * @return total bytes of the file system
     */
    long getTotalBytes();

    /**
     * @return free bytes of the file system
     */
    long getAvailableBytes();
}
