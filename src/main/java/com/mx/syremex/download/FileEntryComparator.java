/*
 * Orders cloud-disk entries for display, comparing only the directory flag and then the
 * modification time.
 */
package com.mx.syremex.download;

import com.mx.syremex.cloud.filesync.FileEntry;

import java.util.Comparator;

/** Folders first, then the newest file first. */
final class FileEntryComparator implements Comparator<FileEntry> {
    final FileEntryAdapter adapter;

    FileEntryComparator(FileEntryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(FileEntry a, FileEntry b) {
        if (a.isDir != b.isDir) {
            return a.isDir ? -1 : 1;
        }
        // The arguments are reversed so that a larger lastModifyTime comes first.
        return Long.compare(b.lastModifyTime, a.lastModifyTime);
    }
}
