/*
 * Read handle that DiskLruCache returns for one key, holding one input stream per value slot
 * together with the key and sequence number. getInputStream always returns slot 0, and close
 * passes every stream to closeQuietly, so callers close it once done reading.
 */
package com.mx.syremex.multiwindow;

import java.io.Closeable;
import java.io.InputStream;

public final class Snapshot implements Closeable {

    private final String key;

    private final InputStream streams[];

    private final long sequenceNumber;

    final DiskLruCache cache;


    public final InputStream getInputStream() {

        return streams[0];
    }


    @Override
    public final void close() {

        InputStream ainputstream[];
        int j = (ainputstream = streams).length;
        for (int i = 0; i < j; i++) {
            InputStream inputstream = ainputstream[i];
            DiskLruCache.closeQuietly(inputstream);
        }

    }


    private Snapshot(DiskLruCache cache, String key, long sequenceNumber, InputStream streams[]) {

        this.cache = cache;
        this.key = key;
        this.sequenceNumber = sequenceNumber;
        this.streams = streams;
    }


    Snapshot(DiskLruCache cache, String key, long sequenceNumber, InputStream streams[], byte ignored) {

        this(cache, key, sequenceNumber, streams);
    }
}
