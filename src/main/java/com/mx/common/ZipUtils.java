/*
 * Writes a directory tree into a zip file, recursing into subdirectories. Each entry is named by
 * its path relative to the source root, with "/" separators.
 */
package com.mx.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Packs the files under srcDir, with paths relative to it, into zipPath.
     */
    public static void zip(String zipPath, String srcDir) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            add(out, new File(srcDir), "");
        } finally {
            // Closing in finally writes the archive's end and releases the file even when adding
            // fails partway.
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // A source that cannot be listed, or is not a directory, adds nothing.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                // Directories get no entry of their own, so an empty directory leaves no trace in
                // the archive.
                add(out, file, prefix + file.getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(prefix + file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Each entry is closed before the next one starts.
            out.closeEntry();
        }
    }
}
