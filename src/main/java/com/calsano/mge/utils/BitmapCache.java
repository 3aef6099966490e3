/*
 * An LRU memory cache, keyed by URL, that Volley's ImageLoader reads and fills.
 */
package com.calsano.mge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of game icons and banners for Volley's ImageLoader, an eighth of the heap.
 */
public class BitmapCache implements ImageLoader.ImageCache {
    private final LruCache<String, Bitmap> mCache;

    public BitmapCache(Context context) {
        // The limit is maxMemory/8 bytes, so a 256 MB heap gives 32 MB. sizeOf counts each
        // bitmap's bytes, so the limit is in bytes, and the least recently used entries are
        // dropped once it is passed.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
