/*
 * Runs a fixed sequence of startup work for the browser activity. It tracks the launch and records
 * statistics. It then measures the app cache and wipes the WebView cache, icons and web storage
 * once the cache reaches 20 MB. Last, it loads promotions and shows any pending update. The steps
 * run in the order written, on whichever thread runs this Runnable.
 */
package com.mx.syremex;

import android.content.Context;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.mx.syremex.navigation.PromotionManager;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.update.UpdateManager;
import com.mx.syremex.util.AppUtils;
import com.mx.common.FileUtil;

import java.io.File;

final class CacheCleanupTask implements Runnable {
    final MxBrowserActivity activity;

    CacheCleanupTask(MxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AnalyticsTracker.getInstance();
        AnalyticsTracker.trackLaunch();
        AppUtils.performStartupTasks();
        StatisticsManager.getInstance();
        StatisticsManager.recordLaunchTime();
        StatisticsManager.getInstance().reportNavigation();
        Context context = this.activity;
        File cacheDir = context.getCacheDir();

        // Cache size in megabytes
        int cacheSize;
        try {
            // Integer division truncates, so a 20.9 MB cache counts as 20 and is cleared, while a
            // 19.9 MB cache counts as 19 and is kept.
            cacheSize = (int) (FileUtil.getDirectorySize(cacheDir) / 1048576);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // A null pointer while measuring is treated as an empty cache, so nothing gets cleared
            // on that run.
            cacheSize = 0;
        }

        if (cacheSize >= 20) {
            // A temporary WebView is created only to reach clearCache. Passing true also removes
            // the cached files on disk, and the view is destroyed right after.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
            WebIconDatabase.getInstance().removeAllIcons();
            WebStorage.getInstance().deleteAllData();
        }

        PromotionManager.getInstance(this.activity)
                .loadPromotions(this.activity.getApplicationContext());
        UpdateManager.getInstance();
        UpdateManager.showPendingUpdate(this.activity);
    }
}
