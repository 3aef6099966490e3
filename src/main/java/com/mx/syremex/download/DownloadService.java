/*
 * Runs downloads inside a started service. Each start scans for normal rows that are pending or
 * running with control 0, and gives every id not already in the active set its own thread. A
 * thread fetches over HTTP with resume and retries network failures. It then writes the final
 * status only if the row is still uncontrolled and pending or running, so a pause or cancel made
 * meanwhile wins. A finished thread leaves the set and scans again, and the service stops itself
 * once a scan leaves the set empty.
 */
package com.mx.syremex.download;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import com.mx.syremex.cloud.CloudTransferHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Fetches the normal rows that are pending or running with control 0, one thread per row. A row
 * paused (control 1), cancelled or deleted stops its thread at the next progress write.
 */
public class DownloadService extends Service {
    /**
     * Ids that have a live download thread; it is guarded by its own monitor because scan runs on
     * the main thread and on every finishing worker.
     */
    private final Set<Integer> active = new HashSet<Integer>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, including the one the provider sends on each progress write, only rescans;
        // the active set keeps each row to one thread.
        scan();
        return START_NOT_STICKY;
    }

    private void scan() {
        // "type IS NULL" matches DownloadStatus.isNormalBasedType treating null as normal. Sorting
        // by _id starts older rows first.
        Cursor cursor = getContentResolver().query(DownloadStatus.CONTENT_URI, new String[] { "_id" },
                "(type IS NULL OR type = ?) AND status IN (?, ?) AND control = ?",
                new String[] { "normal", "190", "192", "0" }, "_id");
        // The query runs outside the lock. Adding ids and the empty check share one lock, so a
        // thread that has just finished cannot slip between them.
        synchronized (active) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int id = cursor.getInt(0);
                    // add returns false when the id already has a thread, so repeated scans never
                    // start a duplicate.
                    if (active.add(id)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                download(id);
                                synchronized (active) {
                                    active.remove(id);
                                }
                                // The rescan picks up rows queued while this one ran; when none
                                // are left it calls stopSelf.
                                scan();
                            }
                        }, "download-" + id).start();
                    }
                }
                cursor.close();
            }
            if (active.isEmpty()) {
                stopSelf();
            }
        }
    }

    void download(int id) {
        Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        if (c == null) {
            return;
        }
        if (!c.moveToFirst()) {
            c.close();
            return;
        }
        DownloadInfo info = new DownloadInfo(id, c.getString(c.getColumnIndex("uri")),
                c.getInt(c.getColumnIndex("visibility")) == 2, c.getString(c.getColumnIndex("title")),
                c.getString(c.getColumnIndex("_data")), c.getString(c.getColumnIndex("mimetype")), 0, 0, 0, 192, 0, 0,
                0, 0, c.getString(c.getColumnIndex("cookiedata")), c.getString(c.getColumnIndex("useragent")),
                c.getString(c.getColumnIndex("notificationextras")), c.getString(c.getColumnIndex("description")),
                c.getString(c.getColumnIndex("destination")), c.getString(c.getColumnIndex("referer")), 0,
                c.getInt(c.getColumnIndex("visibility")), false, null, false);
        // This is read before the cursor closes; after a successful fetch the file is handed to
        // CloudTransferHelper for upload.
        boolean uploadAfter = c.getInt(c.getColumnIndex("operation")) == DownloadStarter.OPERATION_UPLOAD_TO_DISK;
        c.close();
        DownloadNotificationManager notifications = DownloadNotificationManager.getInstance(this);
        int status;
        while (true) {
            try {
                status = fetch(uri, info, notifications);
                break;
            } catch (MalformedURLException e) {
                status = 400;
                break;
            } catch (IOException e) {
                // Fetch is attempted until ++attempts passes 3, then the row fails with 495, which
                // DownloadsCursorAdapter shows as a network error. Each new fetch measures the
                // partial file again and asks for the rest with a Range header.
                if (++info.attempts > 3) {
                    status = 495;
                    break;
                }
                info.retryCount = info.attempts;
                info.baseTime = System.currentTimeMillis();
                SystemClock.sleep(info.getNextRetryTime() - info.baseTime);
            }
        }
        // This clears the progress notification even when the fetch stopped with -1.
        notifications.cancel(id);
        // -1 means a guarded write matched nothing, so the row is left as the pause, cancel or
        // delete set it.
        if (status < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("last_second_total_bytes", 0);
        if (DownloadStatus.isStatusSuccess(status)) {
            // On success the size is taken from the file on disk, so a server that sent no
            // Content-Length still ends with real byte counts.
            long size = new File(info.filePath).length();
            values.put("current_bytes", size);
            values.put("total_bytes", size);
        }
        // The same guard as in fetch: if the row was paused or cancelled just as the stream ended,
        // this write matches nothing and the completion, failure and upload steps are skipped.
        if (getContentResolver().update(uri, values, "control = ? AND status IN (?, ?)",
                new String[] { "0", "190", "192" }) > 0) {
            info.status = status;
            info.notifyCompleted(uri, this);
            if (DownloadStatus.isStatusError(status)) {
                notifications.notifyFailed(id, info.title, status);
            } else if (uploadAfter) {
                CloudTransferHelper.uploadFileToCloudDisk(this, uri);
            }
        }
    }

    /** Returns the final status, or -1 when the row was paused, cancelled or deleted. */
    private int fetch(Uri uri, DownloadInfo info, DownloadNotificationManager notifications) throws IOException {
        // "have" is the size of any partial file, and it is the offset the resume request starts
        // from.
        File file = new File(info.filePath);
        long have = file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(info.url).openConnection();
        try {
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            if (info.userAgent != null) {
                conn.setRequestProperty("User-Agent", info.userAgent);
            }
            if (info.cookie != null) {
                conn.setRequestProperty("Cookie", info.cookie);
            }
            if (info.referer != null) {
                conn.setRequestProperty("Referer", info.referer);
            }
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 400) {
                // Codes 400 to 599 become the row's error status as they are; anything from 600 up
                // is stored as 494.
                return code < 600 ? code : 494;
            }
            // Only 206 means the server honoured the Range. Any other success code sends the whole
            // body, so the file is rewritten from 0 rather than appended. Example: 1000 bytes on
            // disk, 206 with Content-Length 500, gives total 1500; a 200 with 500 gives total 500.
            boolean append = code == 206;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLengthLong();
            // A missing Content-Length (-1) leaves total at -1, which DownloadsCursorAdapter shows
            // as "?".
            long total = length >= 0 ? have + length : -1;
            ContentValues values = new ContentValues();
            values.put("status", 192);
            values.put("total_bytes", total);
            values.put("current_bytes", have);
            values.put("supportrange", append || "bytes".equals(conn.getHeaderField("Accept-Ranges")) ? 1 : 0);
            // This first write both marks the row running and checks that it is still wanted; 0
            // rows means it was paused, cancelled or deleted before any byte was read.
            if (getContentResolver().update(uri, values, "control = ? AND status IN (?, ?)",
                    new String[] { "0", "190", "192" }) == 0) {
                return -1;
            }
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                long lastTime = SystemClock.uptimeMillis();
                long lastBytes = have;
                for (int n; (n = in.read(buffer)) != -1;) {
                    out.write(buffer, 0, n);
                    have += n;
                    long now = SystemClock.uptimeMillis();
                    // Progress is written at most once per second, and the bytes since the last
                    // write become last_second_total_bytes, the speed shown in the list.
                    if (now - lastTime >= 1000) {
                        values.clear();
                        values.put("current_bytes", have);
                        values.put("last_second_total_bytes", have - lastBytes);
                        // Unlike the earlier writes, this one only accepts status 192, since the
                        // row was set running above. Matching nothing stops the download with the
                        // partial file kept for a later resume.
                        if (getContentResolver().update(uri, values, "control = ? AND status = ?",
                                new String[] { "0", "192" }) == 0) {
                            return -1;
                        }
                        notifications.notifyProgress(info.id, info.title, have, total);
                        lastTime = now;
                        lastBytes = have;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // 200 is returned for any non-error response once the stream ends, even if the server
            // answered with another 2xx or 3xx code.
            return 200;
        } finally {
            conn.disconnect();
        }
    }
}
