package com.mx.syremex.util;

import android.content.Context;

import java.io.File;

public final class FileCleaner {
    /** Deletes the file and its media store row. */
    public static void deleteFile(Context context, String path) {
        if (path != null) {
            new File(path).delete();
            MediaScanHelper.removeFromMediaStore(context, path);
        }
    }
}
