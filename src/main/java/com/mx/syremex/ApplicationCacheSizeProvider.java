package com.mx.syremex;

import java.io.File;

/** Returns the size of the "ApplicationCache.db" file. */
public final class ApplicationCacheSizeProvider implements FileSizeProvider {
    private String cacheDir;

    /**
     * @param cacheDir contains the ApplicationCache.db file.
     */
    public ApplicationCacheSizeProvider(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    @Override
    public final long getSize() {
        // File.length() returns 0 for a missing file, so a missing cache reads as empty.
        return new File(cacheDir + File.separator + "ApplicationCache.db").length();
    }
}
