/*
 * Writes single values to preferences. Overloads that take a SharedPreferences write to that
 * instance; the Context ones look up the default file on every call. saveString and saveUpdatePath
 * only forward to putString.
 */
package com.mx.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The Context forms write the app's default preferences.
 */
public final class PreferenceUtils {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        // apply updates memory at once and disk asynchronously, so a read right after sees the
        // value but no write failure is reported.
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(getPreferences(context), key, value);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        putString(getPreferences(context), key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveUpdatePath(Context context, String key, String path) {
        putString(context, key, path);
    }
}
