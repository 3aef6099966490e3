/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.mx.common;

import android.os.Environment;

public final class StorageUtils {

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
