/*
 * Counts distinct days of browser use. When today's yyyyMMdd date is non-empty and differs from
 * the in-memory lastUseDay in BrowserPreferences, it adds one to the stored
 * browser_active_total_days count. It then saves today both as browser_lastuse_day and in
 * lastUseDay, so later runs on the same day change nothing.
 */
package com.mx.syremex.util;

import com.mx.syremex.preferences.BrowserPreferences;

import java.util.TimeZone;

final class ActiveDayRecorder implements Runnable {
    public final void run() {
        String current = AppUtils.formatDate("yyyyMMdd", (TimeZone)null);
        String lastUseDay = BrowserPreferences.getInstance().lastUseDay;
        if (!current.equals("") && !current.equals(lastUseDay)) {
            int totalActiveDay = BrowserPreferences.getInstance().getInt("browser_active_total_days", 0);
            BrowserPreferences.getInstance().putInt("browser_active_total_days", totalActiveDay + 1);
            BrowserPreferences.getInstance().putString("browser_lastuse_day", current);
            BrowserPreferences.getInstance().lastUseDay = current;
        }

    }
}
