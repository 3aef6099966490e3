/*
 * Checks account and phone input and returns a status code: 47 means valid, otherwise the first
 * failed check picks the code. Also holds small helpers: trimming, lowest-bit index, first
 * non-loopback IPv4 address, start-up timing and random 16-byte identifiers. Timing shares one
 * static start time that start sets and stop reads.
 */
package com.mx.common;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Collections;

/**
 * Account input checks (47 = valid, else the status code to report) and small helpers.
 */
public final class CredentialValidator {
    private static final String TAG = "CredentialValidator";
    private static long startTime;

    public static int checkCredentials(String name, String password) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
            // A null or empty name or password gives 48 before any format check.
            return 48;
        }
        if (!UrlUtils.isValidAccount(name) && !UrlUtils.isPhoneNumber(name)) {
            // The name must be an email address or digits with an optional "code-" prefix,
            // otherwise 55.
            return 55;
        }
        // Lengths 6 to 20 inclusive pass; for example, 5 or 21 characters give 54.
        if (password.length() < 6 || password.length() > 20) {
            return 54;
        }
        return 47;
    }

    public static int checkPhoneNumber(String phone, String code) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            return 48;
        }
        // Only the code's presence is checked, not its content. A phone number outside
        // isPhoneNumber's form gives 49.
        return UrlUtils.isPhoneNumber(phone) ? 47 : 49;
    }

    /**
     * Form kept in the database; values are stored as given.
     */
    public static String encode(String text) {
        return text;
    }

    public static String sanitize(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * Slot 0..31 of a flag: the index of its lowest set bit.
     */
    public static int bitIndex(int flag) {
        // For example, 0x8 gives 3 and 0x6 gives 1; a flag of 0 gives 32.
        return Integer.numberOfTrailingZeros(flag);
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order and skips IPv6.
            // Returns null when there is none or when enumeration throws.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * start, check and stop time the start-up steps.
     */
    public static void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public static void check() {
        Log.d(TAG, "startup check at " + SystemClock.uptimeMillis() + " ms");
    }

    public static void stop() {
        // Time since the last start(). If start was never called, startTime is 0 and this prints
        // the whole uptime.
        Log.d(TAG, "startup took " + (SystemClock.uptimeMillis() - startTime) + " ms");
    }

    public static byte[] newGuidBytes() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
