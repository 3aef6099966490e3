/*
 * Started by AdManager.init on the background executor, it reloads the ad list from disk, deletes
 * cached images of ads outside their time window and queues image downloads for the rest.
 */
package com.mx.syremex.widget;

import com.mx.braretro.TaskExecutor;
import com.mx.common.FileUtil;

final class AdLoadTask implements Runnable {

    AdLoadTask(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.loadAdList();

        // The for-each reads adList once, so a later reload that swaps the list does not disturb
        // this loop.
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
