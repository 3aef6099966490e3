package com.mx.syremex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;

/**
 * Static downloads that report failure by their result (false or null) instead of throwing.
 */
public final class FileDownloader {

    /** Saves the body of a 200 answer to path (parent folders made); a broken transfer leaves no file. */
    public static boolean download(String url, String path, String referer) {
        File file = new File(path);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(30000);
            if (referer != null) {
                connection.setRequestProperty("Referer", referer);
            }
            try {
                if (connection.getResponseCode() != 200) {
                    return false;
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    file.delete();
                    throw e;
                } finally {
                    out.close();
                    in.close();
                }
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String fetchString(String url) {
        try {
            return new PooledHttpClient().getContent(url, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Puts each name=value pair of a URL query into out, decoded; a name without '=' gets "". */
    public static void parseParams(String query, Hashtable<String, String> out) {
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Hosts of sites made for phones, such as m.example.com or wap.example.com. */
    public static boolean isMobileHost(String host) {
        return host != null && host.toLowerCase().matches("(m|wap|3g|mobile|touch)\\..*");
    }
}
