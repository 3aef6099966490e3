/*
 * Checks the cache quota computed from stubbed total and free storage sizes and a stubbed current
 * cache size.
 */
package com.mx.syremex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCacheQuotaManagerTest {

    private static long quota(final long total, final long available, long cached) {
        StorageStats storage = new StorageStats() {
            @Override
            public long getTotalBytes() {
                return total;
            }

            @Override
            public long getAvailableBytes() {
                return available;
            }
        };
        return new AppCacheQuotaManager(RuntimeEnvironment.getApplication(), storage, () -> cached).getMaxSize();
    }

    @Test
    public void quotaIsAQuarterOfTheUsableSpaceButNeverBelowTheCacheSize() {
        // usable space: min(free / 2, total / 4)
        assertEquals(100, quota(1600, 4000, 0));
        // With 1600 total and 400 free, min(200, 400) is 200 and a quarter of it is 50, which is
        // above the cached 10; the first case gives min(2000, 400) = 400, a quarter of which is
        // 100.
        assertEquals(50, quota(1600, 400, 10));
        // Same space, but 300 is already cached, so the quota rises to 300.
        assertEquals(300, quota(1600, 400, 300));
    }
}
