/*
 * Runs on the background executor to store a favicon once per host. It first asks FaviconStore for
 * an existing entry, and only when none is found does it compress the bitmap to PNG and insert the
 * bytes with the host into mxfavicon.
 */
package com.mx.syremex.favicon;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.Bitmap;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.common.UrlUtils;

import java.io.ByteArrayOutputStream;

final class FaviconSaveTask implements Runnable {
    final String url;
    final Bitmap bitmap;

    FaviconSaveTask(String url, Bitmap bitmap) {
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        byte[] value = FaviconStore.loadFavicon(url);

        if (value == null) {
            SQLiteDatabase dbWrapper = BrowserDatabaseHelper.getInstance().getCommonDatabase();

            ContentValues values = new ContentValues();
            values.put("host", UrlUtils.getHost(url));
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            values.put("favicon", stream.toByteArray());

            try {
                dbWrapper.insert("mxfavicon", null, values);
                values.clear();
            } catch (SQLiteDiskIOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
