/*
 * Wraps a native library that is loaded only on ARM devices, and also offers SHA-1 hex hashing in
 * plain Java. Each native call is guarded: off ARM it returns a fixed string or does nothing, so
 * callers need not check the architecture themselves.
 */
package com.mx.syremex.statistics.nsu;

import android.content.Context;

import com.mx.syremex.BrowserConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class csvb {
    private static final String libraryName = "csv";
    static boolean sIsArm;

    private static native void nativeRlsSoCsv(boolean z);

    private static native String nativeTstSoCsv(boolean z, Context context);

    // The native library is only loaded on ARM devices
    static {
        BrowserConfig.getInstance();
        sIsArm = BrowserConfig.isArmArch();
        if (sIsArm) {
            // Loading happens during class initialization, so if the library fails to load on ARM,
            // the first use of this class throws an error rather than each later call.
            System.loadLibrary(libraryName);
        }
    }

    /**
     * Off ARM the native code is never loaded, so "not-arm" is returned instead of calling it.
     */
    public static String getNativeAppHash(boolean z, Context context) {
        String fallback = "not-arm";
        if (sIsArm) {
            return nativeTstSoCsv(z, context);
        }
        return fallback;
    }

    public static void releaseNativeRes(boolean z) {
        if (sIsArm) {
            nativeRlsSoCsv(z);
        }
    }

    /**
     * Returns null if SHA1 or UTF-8 is unavailable. A null str throws NullPointerException, which
     * is not caught here.
     */
    public static String sha1Hex(String str) {
        String result = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA1");
            instance.update(str.getBytes("UTF-8"));
            return toHex(instance.digest());
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return result;
        }
    }

    /**
     * Each byte is masked to 0-255 and padded to two digits, so 0x0A gives "0a" and 0xFF gives
     * "ff", and the result has twice as many characters as there are bytes. Null or empty input
     * gives null.
     */
    private static String toHex(byte[] bytes) {
        String str = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder(bytes.length << 1);
            for (int i = 0; i < bytes.length; i++) {
                String hexString = Integer.toHexString(bytes[i] & 255);
                if (hexString.length() < 2) {
                    sb.append(0);
                }
                sb.append(hexString);
            }
            str = sb.toString();
        }
        return str;
    }
}
