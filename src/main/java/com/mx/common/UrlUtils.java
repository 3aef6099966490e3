package com.mx.common;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import com.mx.syremex.util.UrlParts;

import java.util.Locale;
import java.util.regex.Pattern;

public final class UrlUtils {
    public static final Pattern URL_PATTERN = Patterns.WEB_URL;

    /**
     * The host, "" when the url has none, null for a null url.
     */
    public static String getHost(String url) {
        return url == null ? null : new UrlParts(url).host;
    }

    public static String getDomain(String url) {
        return getHost(url);
    }

    /**
     * "scheme://host" of the url.
     */
    public static String getBaseUrl(String url) {
        UrlParts parts = new UrlParts(url);
        return parts.scheme + "://" + parts.host;
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension of the last path segment with its dot, e.g. ".xml", or "" when it has none.
     */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getFileSuffix(String path) {
        return getFileExtension(path);
    }

    public static String encodeUrl(String url) {
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=%");
    }

    public static String escapeRegex(String text) {
        return Pattern.quote(text);
    }

    /**
     * Colours every occurrence of query in text, ignoring case.
     */
    public static CharSequence highlight(Context context, CharSequence text, CharSequence query, int colorRes) {
        SpannableString result = new SpannableString(text);
        String lowerText = text.toString().toLowerCase(Locale.getDefault());
        String lowerQuery = query.toString().toLowerCase(Locale.getDefault());
        int color = context.getResources().getColor(colorRes);
        int start = lowerText.indexOf(lowerQuery);
        while (start >= 0 && lowerQuery.length() > 0) {
            int end = start + lowerQuery.length();
            result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lowerText.indexOf(lowerQuery, end);
        }
        return result;
    }

    /**
     * Turns the escaped line breaks of a server message into real ones.
     */
    public static String formatMessage(String message) {
        return message.replace("\\n", "\n");
    }

    /**
     * Digits, optionally after a country code and a hyphen, e.g. "86-12345".
     */
    public static boolean isPhoneNumber(String text) {
        return text.matches("(\\d+-)?\\d+");
    }

    public static boolean isValidAccount(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String digest(byte[] data) {
        return Md5Util.md5(data);
    }

    public static String hash(byte[] data) {
        return Md5Util.md5(data);
    }

    public static String toHex(byte[] data) {
        return Md5Util.md5(data);
    }

    public static String toFileName(byte[] data) {
        return Md5Util.md5(data);
    }
}
