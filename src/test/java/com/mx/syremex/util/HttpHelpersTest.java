/*
 * Tests three HTTP helpers against LocalServer: PooledHttpClient, FileDownloader and
 * TextPostClient. Before each test, the served changelog is read from LocalServer's data so every
 * comparison uses the real content. Each helper is checked on a normal fetch or a form post and on
 * a missing file, where the helpers give null, false or a 404 response.
 */
package com.mx.syremex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import localserver.LocalServer;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    /**
     * FILE exists in LocalServer's data; MISSING has no file behind it.
     */
    private static final String FILE = "http://updates.example/resource/changelog.txt";
    private static final String MISSING = "http://updates.example/resource/missing.txt";
    /**
     * Expected body, filled in by startServer before every test.
     */
    private String text;

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
        text = new String(Files.readAllBytes(LocalServer.data("resource/changelog.txt").toPath()), "UTF-8");
    }

    @Test
    public void httpClient3GetsGzippedTextAndPostsBytes() throws Exception {
        PooledHttpClient client = new PooledHttpClient();
        // getContent gives decoded text, while get returns the raw response, which must be flagged
        // as compressed.
        assertEquals(text, client.getContent(FILE, 1));
        assertTrue(PooledHttpClient.isCompressed(client.get(FILE, 0)));

        // the account server reads the form only with its content type
        client.setContentType("application/x-www-form-urlencoded");
        HttpResponse response = client.post("https://accounts.example/register",
                "app=mxa&accounttype=email&email=bad&password=secret1".getBytes("UTF-8"), 0);
        assertEquals(200, response.getStatusLine().getStatusCode());
        // The reply entity is still gzip bytes, so it is decompressed before decoding;
        // "email_error" shows that email=bad was rejected.
        assertTrue(new String(PooledHttpClient.decompress(EntityUtils.toByteArray(response.getEntity())), "UTF-8")
                .contains("email_error"));

        // For a missing file, getContent gives null, while get still returns the response, with
        // status 404.
        assertNull(client.getContent(MISSING, 0));
        assertEquals(404, client.get(MISSING, 2).getStatusLine().getStatusCode());
    }

    @Test
    public void fileDownloaderSavesAndReportsFailure() throws Exception {
        // The sub folder does not exist yet, so a passing download also shows that parent folders
        // are created.
        File file = new File(Files.createTempDirectory("dl").toFile(), "sub/page.txt");
        assertTrue(FileDownloader.download(FILE, file.getPath(), "http://from.example/"));
        assertEquals(text, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        File missing = new File(file.getParentFile(), "missing.txt");
        // On failure, no file may be left at the target path.
        assertFalse(FileDownloader.download(MISSING, missing.getPath(), null));
        assertFalse(missing.exists());
        assertNull(FileDownloader.fetchString(MISSING));
    }

    @Test
    public void httpClient2PostsForms() throws Exception {
        TextPostClient client = new TextPostClient();
        assertTrue(client.post("https://accounts.example/register", "app=mxa&accounttype=email&email=bad&password=secret1")
                .contains("email_error"));

        // postForResponse exposes the status code; postForResult reduces the outcome to a boolean,
        // false for the missing path.
        ResponseResult result = client.postForResponse("https://accounts.example/login", "app=mxa&account=nobody&password=x");
        assertEquals(200, result.responseCode);
        assertFalse(client.postForResult(MISSING, "{}"));
    }
}
