/*
 * Opens an HttpURLConnection with 20-second connect and 30-second read timeouts; it is not yet
 * connected, so callers can still add headers.
 */
package com.mx.syremex.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ConnectionFactory {
    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(30000);
        return connection;
    }
}
