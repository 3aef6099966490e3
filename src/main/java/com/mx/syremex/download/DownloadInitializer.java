package com.mx.syremex.download;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.util.Random;

/**
 * Starts the download engine and keeps the download notifications in step with the table.
 */
public class DownloadInitializer {
    static final Random random = new Random();

    public static void initialize(Activity activity) {
        init(activity);
    }

    /** Downloads left running when the process died go on; notifications are redrawn. */
    public static void init(Context context) {
        context.startService(new Intent(context, DownloadService.class));
        updateNotifications(context);
    }

    public static void cancelNotification(Context context, int notificationId) {
        DownloadNotificationManager.getInstance(context).cancel(notificationId);
    }

    /** Rows that are not running lose their progress notification. */
    public static void updateNotifications(Context context) {
        Cursor cursor = context.getContentResolver().query(DownloadStatus.CONTENT_URI,
                new String[] { "_id", "status", "control" }, null, null, null);
        if (cursor == null) {
            return;
        }
        DownloadNotificationManager notifications = DownloadNotificationManager.getInstance(context);
        while (cursor.moveToNext()) {
            int status = cursor.getInt(1);
            if ((!DownloadStatus.isStatusRunning(status) || cursor.getInt(2) != 0)
                    && !DownloadStatus.isStatusSuccess(status)) {
                notifications.cancel(cursor.getInt(0));
            }
        }
        cursor.close();
    }

    public static void onPauseAll(Context context) {
        context.stopService(new Intent(context, DownloadService.class));
    }

    public static void onResumeAll(Context context) {
        context.startService(new Intent(context, DownloadService.class));
    }

    /** Puts a normal row back in step with its partial file and, unless paused, queues it again. */
    public static void updateDownload(Context context, int id, int control, int supportRange, String filePath) {
        File file = filePath == null ? null : new File(filePath);
        ContentValues values = new ContentValues();
        values.put("current_bytes", file != null && supportRange != 0 && file.exists() ? file.length() : 0);
        values.put("control", control);
        values.put("status", control == 0 ? 190 : 193);
        context.getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id), values, null,
                null);
    }

    /** The name part may not be empty nor hold any of \ / : * ? " < > |. */
    public static boolean isValidPath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() > 0 && name.length() <= 255 && !name.matches(".*[\\\\/:*?\"<>|].*");
    }
}
