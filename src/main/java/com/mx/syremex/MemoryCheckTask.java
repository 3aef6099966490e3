/*
 * Background check that runs only on API levels above 10. It reads the device's total RAM in
 * gigabytes from preferences, measuring and storing it on first use, and raises the tab limit when
 * the value exceeds 1.5.
 */
package com.mx.syremex;

import android.os.Build;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;

final class MemoryCheckTask implements Runnable {
    final ActivityInitIdleHandler outer;
    
    MemoryCheckTask(ActivityInitIdleHandler outer) {
        this.outer = outer;
    }
    
    @Override
    public void run() {
        if (Build.VERSION.SDK_INT > 10) {
            float memory = BrowserPreferences.getInstance().getFloat("mobile_ram_G");
            // Zero stands for an unset value, so the measurement repeats on each run until a
            // non-zero size has been stored.
            if (memory == 0) {
                memory = AppUtils.getTotalRamGb(outer.activity.getApplicationContext());
                BrowserPreferences.getInstance().putFloat("mobile_ram_G", memory);
            }
            // 内存较大的设备允许打开更多标签页
            if (memory > 1.5F) {
                MxBrowserActivity.tryIncreaseMaxTabCount();
            }
            String s = " max tabs :" + MxBrowserActivity.maxTabCount;
        }
    }
}
