package com.mx.syremex.navigation;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
	final MxQuickDialDragLayer layer;

	BitmapLruCache(MxQuickDialDragLayer layer, int size) {
		super(size);
		this.layer = layer;
	}

	@Override
	protected final int sizeOf(String key, Bitmap bitmap) {
		// Sizes are in bytes, so the size given to the constructor is a byte budget. For example,
		// 100x100 ARGB_8888 is 400 × 100 = 40,000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
