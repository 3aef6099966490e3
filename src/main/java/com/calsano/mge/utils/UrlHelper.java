package com.calsano.mge.utils;

import java.net.URLDecoder;

public class UrlHelper {
    /** The input back when it is null or cannot be decoded. */
    public static String decode(String url) {
        try {
            return url == null ? null : URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }
}
