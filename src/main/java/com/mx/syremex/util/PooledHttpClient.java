/*
 * Runs GET and POST requests through a single HttpClient that getClient builds on first use, with
 * eight pooled connections per route and HTTPS sockets from the platform's default SSL socket
 * factory. Every request passes through execute, which adds the gzip request header, buffers each
 * response body and loops over attempts. readBody turns a 200 response into bytes, ungzipping when
 * Content-Encoding says gzip, and getContent decodes them to text.
 */
package com.mx.syremex.util;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * GET and POST over one shared Apache HttpClient. Each call is tried retries + 1 times; the
 * body of a returned response is already read, so callers need not consume it. Bodies are asked
 * for gzipped and left so: isCompressed and decompress undo it.
 */
public final class PooledHttpClient {
    /**
     * Shared by every instance; created and read only inside the synchronized getClient.
     */
    private static HttpClient client;
    private String contentType;

    public static synchronized HttpClient getClient() {
        if (client == null) {
            RequestConfig config = RequestConfig.custom().setConnectTimeout(20000).setSocketTimeout(30000).build();
            PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
                    RegistryBuilder.<ConnectionSocketFactory>create()
                            .register("http", PlainConnectionSocketFactory.getSocketFactory())
                            .register("https", new TlsSocketFactory()).build());
            manager.setDefaultMaxPerRoute(8);
            // With content compression off the client neither adds Accept-Encoding nor unzips
            // replies, so execute and readBody do both themselves.
            client = HttpClientBuilder.create().setConnectionManager(manager).setDefaultRequestConfig(config)
                    .disableContentCompression().build();
        }
        return client;
    }

    /**
     * TLS through the platform's socket factory, checking the host name on the handshake. The
     * library's own SSLConnectionSocketFactory can't be loaded where the platform carries older
     * org.apache.http.conn.ssl classes.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        public Socket createSocket(HttpContext context) {
            return new Socket();
        }

        /**
         * Binds to the local address if one is given, connects within the pool's connect timeout,
         * then wraps the connected socket in TLS for the host name, not the resolved address.
         */
        public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
                InetSocketAddress local, HttpContext context) throws IOException {
            if (local != null) {
                socket.bind(local);
            }
            socket.connect(remote, timeout);
            return createLayeredSocket(socket, host.getHostName(), remote.getPort(), context);
        }

        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            // With HTTPS endpoint identification the handshake fails when the certificate does not
            // match the host name.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(parameters);
            // Handshaking here makes certificate and host name errors show up as an IOException
            // from the connect step instead of at the first read.
            ssl.startHandshake();
            return ssl;
        }
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public HttpResponse get(String url, int retries) throws IOException {
        // Surrounding whitespace is trimmed before the URL is parsed; okStatus -1 means no status
        // causes a retry.
        return execute(new HttpGet(url.trim()), retries, -1);
    }

    /** The body as text (gzip undone, charset from the response or UTF-8), or null when the status is not 200. */
    public String getContent(String url, int retries) throws IOException {
        HttpResponse response = get(url, retries);
        byte[] bytes = readBody(response);
        if (bytes == null) {
            return null;
        }
        // The charset comes from the Content-Type parameter, e.g. "text/html; charset=ISO-8859-1"
        // gives ISO-8859-1; with none, UTF-8 is used.
        String charset = EntityUtils.getContentCharSet(response.getEntity());
        return new String(bytes, charset == null ? "UTF-8" : charset);
    }

    public byte[] fetchBytes(String url, int retries) throws IOException {
        return readBody(get(url, retries));
    }

    public HttpResponse post(String url, HttpEntity entity, int retries) throws IOException {
        return post(url, entity, retries, -1);
    }

    /** Also retries while the status differs from okStatus (-1: any status). */
    public HttpResponse post(String url, HttpEntity entity, int retries, int okStatus) throws IOException {
        HttpPost post = new HttpPost(url.trim());
        // A request header takes precedence over the entity's own content type, so a content type
        // set on this instance wins.
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        post.setEntity(entity);
        return execute(post, retries, okStatus);
    }

    public HttpResponse post(String url, byte[] body, int retries) throws IOException {
        return post(url, new BytesHttpEntity(this, body), retries);
    }

    public static boolean isCompressed(HttpResponse response) {
        Header encoding = response.getFirstHeader("Content-Encoding");
        // Matches gzip anywhere in the first Content-Encoding header, case-insensitively, so
        // "GZIP" and "x-gzip" both count.
        return encoding != null && encoding.getValue().toLowerCase().contains("gzip");
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // Inflates the whole body into memory; data that is not gzip makes GZIPInputStream throw
        // IOException.
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static byte[] readBody(HttpResponse response) throws IOException {
        // A non-200 status and a missing body both give null, so callers cannot tell them apart.
        if (response.getStatusLine().getStatusCode() != 200 || response.getEntity() == null) {
            return null;
        }
        byte[] bytes = EntityUtils.toByteArray(response.getEntity());
        return isCompressed(response) ? decompress(bytes) : bytes;
    }

    private static HttpResponse execute(HttpUriRequest request, int retries, int okStatus) throws IOException {
        // Set here, replacing any earlier value, because the client's own compression handling is
        // off.
        request.setHeader("Accept-Encoding", "gzip");
        for (int attempt = 0; ; attempt++) {
            try {
                HttpResponse response = getClient().execute(request);
                if (response.getEntity() != null) {
                    // Buffering reads the body fully now, which lets the pooled connection be
                    // reused and lets callers read the entity more than once.
                    response.setEntity(new BufferedHttpEntity(response.getEntity()));
                }
                // With retries 2 there are at most three attempts: attempts 0 and 1 retry on an
                // unwanted status, and attempt 2 returns whatever status it gets.
                if (okStatus == -1 || response.getStatusLine().getStatusCode() == okStatus || attempt >= retries) {
                    return response;
                }
            } catch (IOException e) {
                if (attempt >= retries) {
                    throw e;
                }
            }
        }
    }
}
