/*
 * An LruCache of bitmaps whose maxSize is measured in bytes, because sizeOf charges each entry its
 * pixel memory.
 */
package com.mx.syremex.navigation.reader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache
		extends LruCache {
	BitmapLruCache(MxReaderQuickdialClientView view, int maxSize) {
		super(maxSize);
		owner = view;
	}

	@Override
	protected final int sizeOf(Object key, Object value) {
		Bitmap bitmap = (Bitmap) value;
		// Row bytes times height, so a 100-pixel-high bitmap with 400 bytes per row costs 40000 of
		// maxSize.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	final MxReaderQuickdialClientView owner;
}
