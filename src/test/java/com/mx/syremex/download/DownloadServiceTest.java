/*
 * Runs DownloadService directly against LocalServer. download inserts a row with a URL, a target
 * path, type "normal" and status 190, starts the service, and then polls the row until
 * DownloadStatus.isStatusRunning reports false, returning that final status. The tests check that
 * an existing partial file is resumed and that a completion broadcast is sent. They also check
 * that a missing resource leaves 404 in the row and sends no broadcast.
 */
package com.mx.syremex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String BASE = "http://updates.example/resource/";

    @Before
    public void startServer() {
        LocalServer.start();
    }

    /**
     * Polls every 50 ms up to 100 times (about 5 s). It returns -1 if the row is still running,
     * which makes the callers' equality checks fail.
     */
    private int download(String url, File file) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("_data", file.getAbsolutePath());
        values.put("type", "normal");
        values.put("status", 190);
        // The returned row URI is queried directly, so only this download's status is read.
        Uri uri = resolver.insert(DownloadStatus.CONTENT_URI, values);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100; i++) {
            Cursor c = resolver.query(uri, new String[] { "status" }, null, null, null);
            c.moveToFirst();
            int status = c.getInt(0);
            c.close();
            // The loop ends at the first status that isStatusRunning rejects, whether it is a
            // success or an error.
            if (!DownloadStatus.isStatusRunning(status)) {
                return status;
            }
            Thread.sleep(50);
        }
        return -1;
    }

    @Test
    public void resumesPartialFileAndReportsCompletion() throws Exception {
        byte[] body = Files.readAllBytes(LocalServer.data("resource/changelog.txt").toPath());
        File file = File.createTempFile("download", ".txt");
        // the server sends the rest from byte 5 on, which is appended to what is there
        Files.write(file.toPath(), "-----".getBytes());
        assertEquals(200, download(BASE + "changelog.txt", file));
        byte[] expected = body.clone();
        // The first five bytes stay as the pre-written dashes, and the rest comes from the server.
        // For a body "hello world", the file would read "----- world".
        Arrays.fill(expected, 0, 5, (byte) '-');
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // Robolectric records sent broadcasts, and the first one is the completion notice.
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0);
        assertEquals("android.intent.action.DOWNLOAD_COMPLETED", sent.getAction());
        assertEquals(file.getAbsolutePath(), sent.getStringExtra("_data"));
    }

    @Test
    public void serverErrorBecomesRowStatus() throws Exception {
        // nanoTime makes the name unique, so no earlier file exists at this path.
        File file = new File(System.getProperty("java.io.tmpdir"), "none-" + System.nanoTime());
        assertEquals(404, download(BASE + "missing.txt", file));
        // A failed download sends no broadcast at all.
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().isEmpty());
    }
}
