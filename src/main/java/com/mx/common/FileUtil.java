/*
 * File helpers keyed by path or File: existence checks, recursive delete and size, MIME lookup by
 * extension, whole-file UTF-8 read and write, and choosing a free name beside an existing file.
 * Reads return null on failure, and writes only print the error. Several methods are aliases that
 * forward to one implementation.
 */
package com.mx.common;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public final class FileUtil {

    public static boolean exists(String path) {
        // A null or empty path counts as absent without touching the file system.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    public static boolean isValidPath(String path) {
        return exists(path);
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The boolean result is ignored, so a failed delete goes unreported.
        file.delete();
    }

    public static void delete(String path) {
        delete(new File(path));
    }

    public static void deleteDir(File dir) {
        delete(dir);
    }

    public static long getDirectorySize(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            // A plain file counts its own length. A directory's size is the sum of its files,
            // without its own entry length.
            return dir.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirectorySize(child);
        }
        return size;
    }

    public static String getMimeType(String name) {
        String ext = UrlUtils.getFileExtension(name);
        // With no extension the result is null. Otherwise the dot is dropped and the rest
        // lower-cased, so "A.PNG" looks up "png".
        if (ext.length() == 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                ext.substring(1).toLowerCase(Locale.ENGLISH));
    }

    public static String guessMimeType(String name) {
        return getMimeType(name);
    }

    public static String hashName(String name) {
        // The name's bytes use the platform default charset.
        return Md5Util.md5(name.getBytes());
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String read(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks to the end. Decoding happens once on the whole buffer, so
            // multi-byte characters split across chunks stay intact.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static String readFile(String path) {
        return read(new File(path));
    }

    public static String readString(String path) {
        return read(new File(path));
    }

    public static void write(String text, File file) {
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                // Creates any missing parent directories. If that fails, the error shows up when
                // the stream is opened.
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static void writeString(String text, String path) {
        write(text, new File(path));
    }

    public static void saveString(String text, String path) {
        write(text, new File(path));
    }

    /**
     * The path itself if nothing is there, else the first free "name(n).ext" beside it.
     */
    public static String getAvailablePath(String path) {
        if (!exists(path)) {
            return path;
        }
        String ext = UrlUtils.getFileExtension(path);
        String base = path.substring(0, path.length() - ext.length());
        // Example: if "/d/a.txt" is taken, it tries "/d/a(1).txt", then "/d/a(2).txt", and so on
        // with no upper bound. A name without a dot, such as "/d/a", becomes "/d/a(1)".
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + ext;
            if (!exists(candidate)) {
                return candidate;
            }
        }
    }

    /**
     * Accepts null and prints close errors instead of throwing, so it can sit in finally blocks
     * without hiding an earlier exception.
     */
    public static void close(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
