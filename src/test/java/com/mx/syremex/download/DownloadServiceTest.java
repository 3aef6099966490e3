package com.mx.syremex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final byte[] BODY = "0123456789abcdefghij".getBytes();
    private HttpServer server;
    private String base;
    private String range;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // honours "Range: bytes=N-" with a 206
        server.createContext("/file.bin", exchange -> {
            range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            byte[] part = Arrays.copyOfRange(BODY, from, BODY.length);
            exchange.sendResponseHeaders(range == null ? 200 : 206, part.length);
            OutputStream out = exchange.getResponseBody();
            out.write(part);
            out.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private int download(String url, File file) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("uri", url);
        values.put("_data", file.getAbsolutePath());
        values.put("type", "normal");
        values.put("status", 190);
        Uri uri = resolver.insert(DownloadStatus.CONTENT_URI, values);
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        for (int i = 0; i < 100; i++) {
            Cursor c = resolver.query(uri, new String[] { "status" }, null, null, null);
            c.moveToFirst();
            int status = c.getInt(0);
            c.close();
            if (!DownloadStatus.isStatusRunning(status)) {
                return status;
            }
            Thread.sleep(50);
        }
        return -1;
    }

    @Test
    public void resumesPartialFileAndReportsCompletion() throws Exception {
        File file = File.createTempFile("download", ".bin");
        Files.write(file.toPath(), Arrays.copyOf(BODY, 5));
        assertEquals(200, download(base + "/file.bin", file));
        assertEquals("bytes=5-", range);
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        Intent sent = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0);
        assertEquals("android.intent.action.DOWNLOAD_COMPLETED", sent.getAction());
        assertEquals(file.getAbsolutePath(), sent.getStringExtra("_data"));
    }

    @Test
    public void serverErrorBecomesRowStatus() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "none-" + System.nanoTime());
        assertEquals(404, download(base + "/missing", file));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().isEmpty());
    }
}
