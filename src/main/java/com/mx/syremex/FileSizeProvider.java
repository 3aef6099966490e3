package com.mx.syremex;

/**
 * Gives file sizes in bytes.
 */
public interface FileSizeProvider {
    /**
     * Size in bytes, 0 when the file does not exist.
     */
    long getSize();
}
