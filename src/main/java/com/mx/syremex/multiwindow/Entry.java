/*
 * One key's record in DiskLruCache, with one length per value slot, sized to valueCount, plus
 * readability, the active editor and a sequence number. setLengths parses journal fields into the
 * lengths and joinLengths formats them back. The clean and dirty file names are built from the key
 * inside the cache directory.
 */
package com.mx.syremex.multiwindow;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class Entry {

    final String key;

    final long lengths[];

    final DiskLruCache cache;

    boolean readable;

    Editor currentEditor;

    long sequenceNumber;


    // parses the lengths of a journal line into this entry
    static void setLengths(Entry entry, String strings[])
            throws IOException {

        // A line with a different number of lengths than valueCount, or with any non-numeric
        // length, is rejected as an IOException that names the line.
        if (strings.length != entry.cache.valueCount) {
            throw invalidJournalLine(strings);
        }
        try {
            for (int i = 0; i < strings.length; i++) {
                entry.lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (NumberFormatException e) {
            throw invalidJournalLine(strings);
        }
    }


    public final String joinLengths() {

        StringBuilder stringbuilder = new StringBuilder();
        long al[];
        int j = (al = lengths).length;
        for (int i = 0; i < j; i++) {
            long l = al[i];
            // Each length gets a leading space, so the lengths 100 and 20 become " 100 20".
            stringbuilder.append(' ').append(l);
        }

        return stringbuilder.toString();
    }


    private static IOException invalidJournalLine(String strings[])
            throws IOException {

        throw new IOException((new StringBuilder("unexpected journal line: ")).append(Arrays.toString(strings)).toString());
    }


    public final File getCleanFile(int i) {

        return new File(cache.directory, (new StringBuilder(String.valueOf(String.valueOf(key)))).append(".")
                .append(i).toString());
    }


    public final File getDirtyFile(int i) {

        // Key "a" with index 0 gives a.0 for the clean file and a.0.tmp for the dirty one.
        return new File(cache.directory, (new StringBuilder(String.valueOf(String.valueOf(key)))).append(".")
                .append(i).append(".tmp").toString());
    }


    private Entry(DiskLruCache cache, String key) {

        this.cache = cache;
        this.key = key;
        lengths = new long[cache.valueCount];
    }


    Entry(DiskLruCache cache, String key, byte ignored) {

        this(cache, key);
    }
}
