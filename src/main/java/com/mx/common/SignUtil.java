package com.mx.common;

public final class SignUtil {

    /**
     * Signature of a request: MD5 hex of the text, which already carries the secret.
     */
    public static String sign(String text) {
        return Md5Util.md5(text.getBytes());
    }
}
