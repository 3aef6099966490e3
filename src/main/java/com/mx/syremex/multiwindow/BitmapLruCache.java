/*
 * Memory cache of thumbnails for MultiWindowManager, whose size limit is counted in bytes because
 * sizeOf charges each bitmap its pixel data.
 */
package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 位图的最近最少使用缓存.<br>
 * bitmap
 */
final class BitmapLruCache extends LruCache {

    /**
     * 外部类引用.
     */
    final MultiWindowManager owner;


    /**
     * 初始化缓存.
     */
    BitmapLruCache(MultiWindowManager mgr, int size) {

        super(size);
        owner = mgr;
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.util.LruCache#sizeOf(java.lang.Object,
     * java.lang.Object)
     */
    @Override
    protected final int sizeOf(Object key, Object value) {

        Bitmap b = (Bitmap) value;
        // A bitmap with 200 row bytes and a height of 50 counts as 10000 toward the limit.
        return b.getRowBytes() * b.getHeight();
    }
}
