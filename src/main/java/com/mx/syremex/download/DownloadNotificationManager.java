/*
 * A lazily created singleton, bound to the application context, creates the "downloads" channel on
 * API 26 and later. Each notification uses the download row id, so a later completed or failed
 * notice replaces the progress notice for the same row, and cancel(id) removes it. builder
 * supplies the shared title and a PendingIntent that opens DownloadActivity on the row's content
 * Uri.
 */
package com.mx.syremex.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mx.syremex.R;

/**
 * Download notifications, one per row id: progress while running, then "completed" or "failed". A
 * click opens the downloads screen on that row.
 */
public final class DownloadNotificationManager {
    private static DownloadNotificationManager instance;
    private final Context context;
    private final NotificationManager manager;

    private DownloadNotificationManager(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 26 a channel must exist before notify is called; creating it again with the
        // same id does no harm.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("downloads",
                    context.getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static synchronized DownloadNotificationManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            instance = new DownloadNotificationManager(context.getApplicationContext());
        }
        return instance;
    }

    public void cancel(int id) {
        manager.cancel(id);
    }

    void notifyProgress(int id, String title, long current, long total) {
        Notification.Builder builder = builder(id, title).setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true);
        // Percent done: current 30 of total 120 gives 25. A total of 0 or less shows an
        // indeterminate bar.
        if (total > 0) {
            builder.setProgress(100, (int) (current * 100 / total), false);
        } else {
            builder.setProgress(0, 0, true);
        }
        manager.notify(id, builder.build());
    }

    void notifyCompleted(int id, String title) {
        // Auto-cancel removes the notice once it is tapped.
        manager.notify(id, builder(id, title).setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(context.getString(R.string.download_completed)).setAutoCancel(true).build());
    }

    /** A click opens the screen's error dialog for the row. */
    void notifyFailed(int id, String title, int status) {
        // status is mapped to a message string through DownloadsCursorAdapter.getErrorMessage.
        manager.notify(id, builder(id, title).setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentText(context.getString(DownloadsCursorAdapter.getErrorMessage(status))).setAutoCancel(true).build());
    }

    private Notification.Builder builder(int id, String title) {
        Intent intent = new Intent().setClassName(context, "com.mx.syremex.download.DownloadActivity")
                .setData(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "downloads")
                : new Notification.Builder(context);
        // The row id is also the PendingIntent request code, which keeps each row's intent
        // distinct.
        return builder.setContentTitle(title).setContentIntent(
                PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE));
    }
}
