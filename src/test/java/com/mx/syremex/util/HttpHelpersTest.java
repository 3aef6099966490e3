package com.mx.syremex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelpersTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gz", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write("h\u00e9llo".getBytes("UTF-8"));
            gzip.close();
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
            reply(exchange, 200, bytes.toByteArray());
        });
        // answers with the request's content type, referer and body
        server.createContext("/echo", exchange -> {
            String head = exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + exchange.getRequestHeaders().getFirst("Referer") + "|";
            exchange.getResponseHeaders().add("result", "420");
            reply(exchange, 200, (head + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8"));
        });
        server.createContext("/missing", exchange -> reply(exchange, 404, "no".getBytes()));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void httpClient3GetsGzippedTextAndPostsBytes() throws Exception {
        HttpClient3 client = new HttpClient3();
        assertEquals("h\u00e9llo", client.getContent(base + "/gz", 1));

        client.setContentType("application/xml");
        HttpResponse response = client.post(base + "/echo", "<f/>".getBytes("UTF-8"), 0);
        assertEquals(200, response.getStatusLine().getStatusCode());
        assertEquals("application/xml|null|<f/>", EntityUtils.toString(response.getEntity()));

        assertNull(client.getContent(base + "/missing", 0));
        assertEquals(404, client.get(base + "/missing", 2).getStatusLine().getStatusCode());
    }

    @Test
    public void fileDownloaderSavesWithRefererAndReportsFailure() throws Exception {
        File file = new File(Files.createTempDirectory("dl").toFile(), "sub/page.txt");
        assertTrue(FileDownloader.download(base + "/echo", file.getPath(), "http://from.example/"));
        assertEquals("null|http://from.example/|", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        File missing = new File(file.getParentFile(), "missing.txt");
        assertFalse(FileDownloader.download(base + "/missing", missing.getPath(), null));
        assertFalse(missing.exists());
        assertNull(FileDownloader.fetchString(base + "/missing"));
    }

    @Test
    public void httpClient2PostsTextAndReadsResultHeader() throws Exception {
        HttpClient2 client = new HttpClient2();
        assertEquals("application/x-www-form-urlencoded|null|a=1", client.post(base + "/echo", "a=1"));

        client.setContentType("application/json");
        ResponseResult result = client.postForResponse(base + "/echo", "{}");
        assertEquals(200, result.responseCode);
        assertEquals("420", result.responseHeader);
        assertFalse(client.postForResult(base + "/missing", "{}"));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
