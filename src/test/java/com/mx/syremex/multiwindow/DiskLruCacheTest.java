/*
 * Tests DiskLruCache in a temp directory. Writes go through an Editor whose stream is closed
 * before commit, and reads go through a Snapshot that is closed after use. Closing and reopening
 * the cache checks that entries and evictions survive on disk.
 */
package com.mx.syremex.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiskLruCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storesThumbnailAndReadsItBackAfterReopen() throws Exception {
        File dir = new File(tmp.getRoot(), "window_thumb");
        DiskLruCache cache = DiskLruCache.open(dir, 1);
        Editor editor = cache.edit("1450000000000");
        OutputStream os = editor.newOutputStream();
        // NATIVE graphics mode lets compress and decodeStream handle real PNG data, so the size
        // read back can be checked.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        editor.commit();
        cache.close();

        cache = DiskLruCache.open(dir, 1);
        Snapshot snapshot = cache.get("1450000000000");
        InputStream in = snapshot.getInputStream();
        Bitmap back = BitmapFactory.decodeStream(in);
        snapshot.close();
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        cache.remove("1450000000000");
        assertNull(cache.get("1450000000000"));
        cache.close();
    }

    @Test
    public void evictsLeastRecentlyUsedPastItsSize() throws Exception {
        File dir = new File(tmp.getRoot(), "window_thumb");
        DiskLruCache cache = DiskLruCache.open(dir, 1);
        // Eleven 1 MB entries exceed the cache's size, so the least recently used entry is
        // evicted.
        byte[] mb = new byte[1024 * 1024];
        for (int i = 0; i < 11; i++) {
            Editor editor = cache.edit("k" + i);
            OutputStream os = editor.newOutputStream();
            os.write(mb);
            os.close();
            editor.commit();
            if (i == 1) {
                // Reading k0 after k1 is written makes k1 the least recently used entry, so k1 is
                // evicted before k0. The snapshot is closed straight away.
                cache.get("k0").close();
            }
        }
        cache.close();
        // Reopening shows that the eviction and the kept entries were stored on disk, not just in
        // memory.
        cache = DiskLruCache.open(dir, 1);
        assertNull(cache.get("k1"));
        assertNotNull(cache.get("k0"));
        assertNotNull(cache.get("k10"));
        cache.close();
    }
}
