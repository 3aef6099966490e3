/*
 * Holds the collection URI of the downloads provider and integer status codes tested by range or
 * by exact value. Type strings on a row sort it into normal, special, retryable and transfer
 * groups. DownloadService, the provider and the list adapter all classify rows through these
 * tests.
 */
package com.mx.syremex.download;

import android.net.Uri;

/**
 * The downloads table and its status codes: 190 pending, 192 running, 193 paused, 194 cancelled,
 * 2xx success, 4xx/5xx error, 1990 uploading, 1991 upload paused, 1992 upload pending,
 * 1993 uploaded.
 */
public final class DownloadStatus {
    public static final Uri CONTENT_URI = Uri.parse("content://com.mx.syremex.downloads/download");

    public static boolean isStatusSuccess(int status) {
        // This is any 2xx code; DownloadService itself only ever writes 200.
        return status >= 200 && status < 300;
    }

    public static boolean isStatusError(int status) {
        // The upper bound 600 matches DownloadService, which maps codes of 600 and above to 494 so
        // they still count as errors.
        return status >= 400 && status < 600;
    }

    public static boolean isStatusCompleted(int status) {
        return isStatusSuccess(status) || isStatusError(status);
    }

    public static boolean isStatusRunning(int status) {
        // 190 and 192 are both the statuses DownloadService scans for and the ones that make the
        // provider start it.
        return status == 190 || status == 192;
    }

    public static boolean isStatusPaused(int status) {
        return status == 193;
    }

    public static boolean isStatusUploading(int status) {
        return status == 1990;
    }

    public static boolean isStatusUploadPaused(int status) {
        return status == 1991;
    }

    public static boolean isStatusUploadPending(int status) {
        return status == 1992;
    }

    public static boolean isStatusUploadSuccess(int status) {
        return status == 1993;
    }

    /** An unfinished upload: its file is the user's own and stays on disk. */
    public static boolean isStatusKeepCache(int status) {
        return isStatusUploading(status) || isStatusUploadPaused(status) || isStatusUploadPending(status);
    }

    public static boolean isSuccess(int status) {
        return isStatusSuccess(status);
    }

    /**
     * Unlike isStatusCompleted, this is true only for 1993, a finished upload, and not for a plain
     * finished download.
     */
    public static boolean isCompleted(int status) {
        return isStatusUploadSuccess(status);
    }

    public static boolean isFailed(int status) {
        return isStatusError(status);
    }

    public static boolean isStopped(int status) {
        return status == 194;
    }

    /**
     * Only 1992 counts here, not uploading (1990) or upload paused (1991).
     */
    public static boolean isCloudTask(int status) {
        return isStatusUploadPending(status);
    }

    /** The file is whole on disk: downloaded, or being or done uploading. */
    public static boolean isOpenable(int status) {
        // && binds tighter than ||, so this is success, or 1990 to 1993 inclusive.
        return isStatusSuccess(status) || status >= 1990 && status <= 1993;
    }

    public static boolean isNormalBasedType(String type) {
        // null counts as normal, matching DownloadService's "type IS NULL" scan; any "normal..."
        // prefix, including "normal_" types, also counts.
        return type == null || type.startsWith("normal");
    }

    public static boolean isSpecialType(String type) {
        return type != null && type.startsWith("normal_");
    }

    public static boolean isRetryable(String type) {
        return isNormalBasedType(type) || "disk".equals(type) || "dsnd_file".equals(type);
    }

    public static boolean isTransferType(String type) {
        // null and plain "normal" are excluded, but "normal_" types count as transfers.
        return type != null && !"normal".equals(type) && !"data_image_download".equals(type);
    }
}
