/*
 * Like the device sender, send branches on sendStatus first. It then checks the item in this
 * order: an image readable from cache, an image with no local path (downloaded first by
 * DownloadResendTask), a content Uri, a local path, and finally a plain message. There is no LAN
 * path for other users.
 */
package com.mx.syremex.cloud.resend;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.MxDataTransfer;
import com.mx.syremex.cloud.resend.params.ResendParameters;
import com.mx.syremex.cloud.resend.params.UsndParameters;

/**
 * Shares an item with other users ("usnd") through the cloud.
 */
public final class USNDDataSender extends ResendSender {

    public USNDDataSender(Context context) {
        super(context);
    }

    @Override
    public void send(ResendParameters resendParameters) {
        UsndParameters params = (UsndParameters) resendParameters;
        if ("uploaded".equals(params.sendStatus)) {
            MxDataTransfer.getInstance().sendUploadedFile(params);
        } else if ("send_msg_success".equals(params.sendStatus)) {
            return;
        } else if ("image".equals(params.type) && params.canReadFromCache) {
            MxDataTransfer.getInstance().uploadDataForUSND(CACHED_IMAGE, params);
        } else if ("image".equals(params.type) && TextUtils.isEmpty(params.localPath)) {
            // The download target is cloudDownloadsDir plus a name guessed from the URL.
            String fileName = URLUtil.guessFileName(params.data, null, null);
            new DownloadResendTask(this, params.data, BrowserConfig.cloudDownloadsDir + fileName, fileName, params)
                    .execute();
        } else if (!TextUtils.isEmpty(params.uri)) {
            CloudTransferHelper.pushFile(context, "usnd", Uri.parse(params.uri), params);
        } else if (!TextUtils.isEmpty(params.localPath)) {
            MxDataTransfer.getInstance().uploadDataForUSND(params.localPath, params);
        } else {
            MxDataTransfer.getInstance().uploadMessageForUSND(params);
        }
    }

    @Override
    public void enqueue(ResendParameters params) {
        showNotification(params.screenName, getNotificationId(params), params);
    }
}
