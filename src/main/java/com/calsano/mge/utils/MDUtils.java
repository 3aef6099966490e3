/*
 * Hashes text to a 40-character hex string; any failure, including null text, is thrown as
 * IllegalStateException.
 */
package com.calsano.mge.utils;

import java.security.MessageDigest;

public class MDUtils {
    /** Lower-case hex SHA-1 of the UTF-8 text. */
    public static String shaString(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                // Formatting a byte with %02x adds 256 to negative values, so each byte gives two
                // digits: -1 becomes ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
