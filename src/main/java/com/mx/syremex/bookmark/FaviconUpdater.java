/*
 * Stores a received favicon as PNG bytes on every bookmark whose url starts with the page's base
 * url. It skips the work when the url is empty or the bitmap is null. It is run with a delay
 * through BookmarkDatabase.updateFavicon.
 */
package com.mx.syremex.bookmark;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.common.UrlUtils;

import java.io.ByteArrayOutputStream;

final class FaviconUpdater implements Runnable {
	final String url;
	final Bitmap bitmap;
	
	FaviconUpdater(final String url, final Bitmap bitmap) {
		this.url = url;
		this.bitmap = bitmap;
	}
	@Override
	public final void run() {
		if (!TextUtils.isEmpty(this.url) && null != this.bitmap) {
			final ContentValues values = new ContentValues();
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The quality argument does not affect PNG, which is lossless; the byte array is
			// written to the favicon column.
			this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			values.put("favicon", stream.toByteArray());
			SQLiteDatabase database = BrowserDatabaseHelper.getInstance().getUserDatabase();
			final String baseUrl = UrlUtils.getBaseUrl(this.url);
			final String message = "updateFavicon(); base url:" + baseUrl;
			final long start = System.currentTimeMillis();
			// The pattern baseUrl + "%" is a prefix match, so one icon lands on every bookmark
			// under the same base url, and folders are skipped. The row count and timing are only
			// assembled into a string.
			final int rows = database.update(
					"bookmark", 
					values,
					"type=? AND url LIKE ?",
					new String[] { Integer.toString(0), baseUrl + "%" }
					);	
			final String result = "update favicon; [" + rows + 
					"] rows; [" + (System.currentTimeMillis() - start) + 
					"] ms; url:" + baseUrl + ";ThreadInfo=" + Thread.currentThread();
		}
	}
	
}
