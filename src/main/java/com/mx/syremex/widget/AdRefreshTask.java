/*
 * Rebuilds the ad cache after a new ad resource package arrives. It unpacks the saved package into
 * a language subdirectory, reloads adList, then deletes images of expired ads and queues downloads
 * for current ones. AdManager starts it on the background executor from its broadcast handler.
 */
package com.mx.syremex.widget;

import com.mx.syremex.ResourceUpdateManager;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.TaskExecutor;
import com.mx.common.FileUtil;

import java.io.File;

final class AdRefreshTask implements Runnable {

    AdRefreshTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // 新下载的资源包
        ResourceUpdateManager.getInstance();
        String newResPackDirectory = ResourceUpdateManager.getSavedResourcePath("ad");
        // With no saved ad package there is nothing to unpack, and adList keeps its current
        // contents.
        if (newResPackDirectory == null) {
            return;
        }
        ResourceUpdateManager.getInstance();
        String currentLanguage = ResourceUpdateManager.getSavedLanguage("ad");
        // Unpacking comes first so that loadAdList reads the new ad_list.json.
        AppUtils.unpack(new File(newResPackDirectory), newResPackDirectory + currentLanguage);
        manager.loadAdList();
        for (AdInfo ad : AdManager.adList) {
            if (AdManager.isOutsideTimeRange(ad.startTime, ad.endTime)) {
                if (FileUtil.exists(AdManager.getLandscapeFilePath(ad.adId))) {
                    FileUtil.delete(AdManager.getLandscapeFilePath(ad.adId));
                }
                if (FileUtil.exists(AdManager.getPortraitFilePath(ad.adId))) {
                    FileUtil.delete(AdManager.getPortraitFilePath(ad.adId));
                }
            } else {
                TaskExecutor.getInstance().execute(new AdDownloadTask(manager, ad));
            }
        }
    }

    final AdManager manager;
}
