package com.mx.syremex.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Serves a fixed byte array as an HTTP entity whose body can be written or read any number of
 * times.
 */
final class BytesHttpEntity extends AbstractHttpEntity {
    final byte[] content;
    final PooledHttpClient owner;

    BytesHttpEntity(PooledHttpClient owner, byte[] content) {
        this.owner = owner;
        this.content = content;
    }

    /**
     * Builds a new stream on each call, so every read starts at byte zero; this is what lets
     * isRepeatable return true.
     */
    public final InputStream getContent() {
        return new ByteArrayInputStream(content);
    }

    public final long getContentLength() {
        return (long) content.length;
    }

    public final boolean isRepeatable() {
        return true;
    }

    public final boolean isStreaming() {
        return true;
    }

    /**
     * Writes the whole array at once and then flushes.
     */
    public final void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(content);
        outputStream.flush();
    }
}
