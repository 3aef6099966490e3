/*
 * Write handle for one disk cache entry: newOutputStream opens the entry's dirty file for slot 0,
 * and commit or abort finishes the edit through completeEdit.
 */
package com.mx.syremex.multiwindow;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Editor {

    final Entry entry;

    final DiskLruCache cache;

    boolean written;


    public final OutputStream newOutputStream()
            throws FileNotFoundException {

        FaultHidingOutputStream faulthidingoutputstream;
        synchronized (cache) {
            // Only the editor the entry currently holds may open a stream; any other editor gets
            // IllegalStateException.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            faulthidingoutputstream = new FaultHidingOutputStream(this, new FileOutputStream(entry.getDirtyFile(0)));
        }
        return faulthidingoutputstream;
    }


    public final void commit()
            throws IOException {

        // Only FaultHidingOutputStream sets written, on a failed write, flush or close. After such
        // a failure the edit is completed with false, as abort does, and the key is removed.
        if (written) {
            DiskLruCache.completeEdit(cache, this, false);
            cache.remove(entry.key);
            return;
        } else {
            DiskLruCache.completeEdit(cache, this, true);
            return;
        }
    }


    public final void abort()
            throws IOException {

        DiskLruCache.completeEdit(cache, this, false);
    }


    private Editor(DiskLruCache cache, Entry entry) {

        this.cache = cache;
        this.entry = entry;
    }


    Editor(DiskLruCache cache, Entry entry, byte ignored) {

        this(cache, entry);
    }
}
