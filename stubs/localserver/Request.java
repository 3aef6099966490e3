/*
 * Wraps one HttpExchange for the services. On first use it reads the body and keeps it,
 * un-gzipping it when the request says it is gzipped. On the first param call it parses the query
 * string, then a url-encoded form or the text parts of a multipart body, with later values of the
 * same name overwriting earlier ones. Replies gzip 200 text, JSON or XML for clients that accept
 * gzip, and file replies honour an open-ended "bytes=N-" range with 206.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** Stand-in server side: one request to {@link LocalServer}, its parameters, form and parts, and its reply. */
public final class Request {
    public final HttpExchange exchange;
    /** Host name without port, lower case. */
    public final String host;
    public final String path;
    private byte[] body;
    private Map<String, String> params;
    private Map<String, Part> parts;

    /** One part of a multipart body. */
    public static final class Part {
        public String fileName;
        public byte[] data;

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    Request(HttpExchange exchange, String host) {
        this.exchange = exchange;
        this.host = host;
        this.path = exchange.getRequestURI().getPath();
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The request body, un-gzipped when it says it is gzipped. */
    public byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(header("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            body = in.readAllBytes();
        }
        return body;
    }

    public String text() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /** A parameter of the query string or of a url-encoded form or multipart body; null when absent. */
    public String param(String name) throws IOException {
        if (params == null) {
            params = new LinkedHashMap<String, String>();
            decode(exchange.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(header("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decode(text(), params);
            } else if (type.startsWith("multipart/form-data")) {
                for (Map.Entry<String, Part> e : parts().entrySet()) {
                    if (e.getValue().fileName == null) {
                        params.put(e.getKey(), e.getValue().text());
                    }
                }
            }
        }
        return params.get(name);
    }

    public String param(String name, String fallback) throws IOException {
        String value = param(name);
        return value == null ? fallback : value;
    }

    private static void decode(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() > 0) {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The parts of a multipart/form-data body by name. */
    public Map<String, Part> parts() throws IOException {
        if (parts != null) {
            return parts;
        }
        parts = new LinkedHashMap<String, Part>();
        String type = String.valueOf(header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body(), StandardCharsets.ISO_8859_1);
        for (String piece : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = piece.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = piece.substring(0, head);
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            Part part = new Part();
            part.fileName = attribute(headers, "filename");
            String content = piece.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            part.data = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(name, part);
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Sends the whole reply. */
    public void reply(int status, String type, byte[] data) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
            // text goes gzipped to a client that asks for it
            if (status == 200 && data.length > 0 && String.valueOf(header("Accept-Encoding")).contains("gzip")
                    && type.matches("text/.*|.*(json|xml).*")) {
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                try (java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(bytes)) {
                    gzip.write(data);
                }
                data = bytes.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    public void reply(int status, String type, String text) throws IOException {
        reply(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Sends a file as it is now (only from "Range: bytes=N-" on, with 206, when asked), or 404.
     */
    public void file(java.io.File file, String type) throws IOException {
        if (!file.isFile() || file.getPath().contains("..")) {
            status(404);
            return;
        }
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = header("Range");
        java.util.regex.Matcher from = java.util.regex.Pattern.compile("bytes=(\\d+)-$").matcher(String.valueOf(range));
        if (from.find() && Integer.parseInt(from.group(1)) <= data.length) {
            int start = Integer.parseInt(from.group(1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (data.length - 1) + "/" + data.length);
            reply(206, type, java.util.Arrays.copyOfRange(data, start, data.length));
        } else {
            reply(200, type, data);
        }
    }

    public void json(String json) throws IOException {
        reply(200, "application/json; charset=utf-8", json);
    }

    public void status(int status) throws IOException {
        reply(status, null, new byte[0]);
    }
}
