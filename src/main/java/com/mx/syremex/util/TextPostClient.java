/*
 * Sends a string as a UTF-8 POST body and gathers the status code, the "result" header and the
 * body text into a ResponseResult. send does the work on its own connection, disconnected
 * afterwards; the public methods differ only in how failures reach the caller. The retrying post
 * rethrows the last IOException, timeouts included, once attempts run out.
 */
package com.mx.syremex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Text POSTs over HttpURLConnection (HTTPS through PlatformTrustManager and
 * PlatformHostnameVerifier). The two-argument posts try once and turn every failure but a
 * timeout into a null or false answer.
 */
public final class TextPostClient {
    /**
     * Sent as Content-Type on every POST until setContentType replaces it.
     */
    private String contentType = "application/x-www-form-urlencoded";

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The body of a 200 answer, else null. */
    public String post(String url, String body) throws SocketTimeoutException {
        ResponseResult result = postForResponse(url, body);
        // A failed request and a non-200 status both give null.
        return result != null && result.responseCode == 200 ? result.responseBody : null;
    }

    public boolean postForResult(String url, String body) throws SocketTimeoutException {
        return post(url, body) != null;
    }

    /** Code, body and the server's "result" header; null when the request failed. */
    public ResponseResult postForResponse(String url, String body) throws SocketTimeoutException {
        try {
            return send(url, body);
        } catch (SocketTimeoutException e) {
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String post(String url, String body, int retries) throws IOException {
        // retries 0 means one attempt; a non-200 answer returns null at once and is not retried.
        for (int attempt = 0; ; attempt++) {
            try {
                ResponseResult result = send(url, body);
                return result.responseCode == 200 ? result.responseBody : null;
            } catch (IOException e) {
                if (attempt >= retries) {
                    throw e;
                }
            }
        }
    }

    private ResponseResult send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers and random source keep the context defaults; only the trust
                // check is set, and a new context is built for each request.
                context.init(null, new TrustManager[] {new PlatformTrustManager(this)}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(context.getSocketFactory());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            ((HttpsURLConnection) connection).setHostnameVerifier(new PlatformHostnameVerifier(this));
        }
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            // Output must be enabled before getOutputStream, which connects and sends the request
            // headers.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            ResponseResult result = new ResponseResult();
            result.responseCode = connection.getResponseCode();
            result.responseHeader = connection.getHeaderField("result");
            // For codes of 400 and above the body is on the error stream, which can be null,
            // giving an empty body.
            InputStream in = result.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            // Decoded as UTF-8 whatever charset the server declares.
            result.responseBody = bytes.toString("UTF-8");
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
