/*
 * Downloads the landscape and portrait images of one ad to the cache paths AdManager builds from
 * its id; AdLoadTask and AdRefreshTask queue it for ads inside their time window.
 */
package com.mx.syremex.widget;

import com.mx.syremex.util.FileDownloader;
import com.mx.common.FileUtil;

final class AdDownloadTask implements Runnable {
    AdDownloadTask(AdManager manager, AdInfo ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // Each image is fetched only when its file is missing, so repeated loads skip images
        // already cached.
        if (!FileUtil.exists(AdManager.getLandscapeFilePath(ad.adId))) {
            FileDownloader.download(ad.landscapeImgUrl,
                    AdManager.getLandscapeFilePath(ad.adId), null);
        }
        if (!FileUtil.exists(AdManager.getPortraitFilePath(ad.adId))) {
            FileDownloader.download(ad.portraitImgUrl,
                    AdManager.getPortraitFilePath(ad.adId), null);
        }
    }

    final AdManager manager;
    final AdInfo ad;
}
