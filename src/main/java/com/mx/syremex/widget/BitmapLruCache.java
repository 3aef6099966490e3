/*
 * A bitmap LruCache that counts each entry as rowBytes times height. The maxSize is therefore in
 * bytes, and every cached value must be a Bitmap.
 */
package com.mx.syremex.widget;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 图片缓存
 * Cache bitmap use LruCache
 */
final class BitmapLruCache extends LruCache<Object,Object>{

	final MxAdBanner banner;
	
	BitmapLruCache(MxAdBanner banner,int maxSize){
		
		super(maxSize);
		this.banner = banner;
	}
	
	@Override
	protected final int sizeOf(Object key, Object value) {

		final Bitmap bitmap = (Bitmap)value;
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
	
}
