/*
 * Receives icons from the WebView icon store and passes each url and bitmap to
 * BookmarkDatabase.updateFavicon.
 */
package com.mx.syremex.bookmark;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

final class FaviconListener implements WebIconDatabase.IconListener {
	@Override
	public final void onReceivedIcon(final String url, final Bitmap icon) {
		final String message = "onReceivedIcon; url:" + url;
		BookmarkDatabase.updateFavicon(url, icon);
	}
}
