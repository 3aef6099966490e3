/*
 * Reads favicons from the mxfavicon table of the common browser database and schedules writes to
 * it, keyed by the host that UrlUtils.getHost derives from a URL. Each save is handed to
 * FaviconSaveTask, which calls back into loadFavicon to skip hosts already stored.
 */
package com.mx.syremex.favicon;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.braretro.BackgroundExecutor;
import com.mx.common.UrlUtils;

public final class FaviconStore {
    public static String dbName = "mx_favicon_db_wrapper";


    public static void saveFavicon(String faviconUrl, Bitmap bitmap) {
        if (bitmap != null) {
            if (!TextUtils.isEmpty(faviconUrl)) {
                // Writes are delayed by one second on the background executor; a null bitmap or an
                // empty URL is dropped without notice.
                BackgroundExecutor.getInstance().postDelayed(new FaviconSaveTask(faviconUrl, bitmap), 1000L);

            }
        }
    }

    public static byte[] loadFavicon(final String url) {
        SQLiteDatabase dbWrapper = null;
        Cursor cursor;
        byte[] bytes = null;
        dbWrapper = BrowserDatabaseHelper.getInstance().getCommonDatabase();
        String newUrl = UrlUtils.getHost(url);

        try {
            String[] projection = new String[]{"favicon"};
            String selection = "host =?";
            String[] argvs = new String[]{newUrl};
            cursor = dbWrapper.query("mxfavicon", projection, selection, argvs, null, null, null);

            if (cursor == null) {
                bytes = null;
            } else {
                // Only the first matching row is read, so any other rows for the same host are
                // ignored.
                if (cursor.moveToFirst()) {
                    int faviconIndex = cursor.getColumnIndexOrThrow("favicon");
                    bytes = cursor.getBlob(faviconIndex);
                } else {
                    bytes = null;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
