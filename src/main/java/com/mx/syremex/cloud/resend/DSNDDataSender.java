/*
 * send first checks sendStatus: "uploaded" posts the message that was already uploaded,
 * "send_msg_success" does nothing, and any other value starts a fresh send. A fresh send tries the
 * LAN first when extraFlag is set and cloudSendAction is not, and goes to sendByCloud if the LAN
 * task does not start; LanSendCallback handles the LAN result later. sendByCloud and upload choose
 * between downloading an image first, uploading a local file, pushing a content Uri, and posting
 * plain data. enqueue turns a send that cannot go ahead into a notification.
 */
package com.mx.syremex.cloud.resend;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.FileSyncManager;
import com.mx.syremex.cloud.MxDataTransfer;
import com.mx.syremex.cloud.disk.CloudDiskTransfer;
import com.mx.syremex.cloud.filesync.FileSyncReturnTask;
import com.mx.syremex.cloud.resend.params.DsndParameters;
import com.mx.syremex.cloud.resend.params.ResendParameters;
import com.mx.syremex.util.FileDownloader;

import java.io.File;

/**
 * Sends to one of the user's devices ("dsnd"), over the LAN when the device is there, else through
 * the cloud; or to the cloud disk.
 */
public final class DSNDDataSender extends ResendSender {

    public DSNDDataSender(Context context) {
        super(context);
    }

    @Override
    public void send(ResendParameters resendParameters) {
        // Any other parameter type throws ClassCastException here.
        DsndParameters params = (DsndParameters) resendParameters;
        if ("uploaded".equals(params.sendStatus)) {
            MxDataTransfer.getInstance().sendUploadedMessage(params);
        } else if (!"send_msg_success".equals(params.sendStatus)) {
            // sendInLan runs only when both flags allow it, and returns only when the LAN task
            // started.
            if (params.extraFlag && !params.cloudSendAction && sendInLan(params)) {
                return;
            }
            sendByCloud(params);
        }
    }

    private boolean sendInLan(DsndParameters params) {
        LanSendCallback callback = new LanSendCallback(this);
        String local = localFile(params);
        // With no local file, data is sent as its bytes in the platform default charset.
        FileSyncReturnTask task = local == null
                ? FileSyncManager.getInstance().lsSendData("dsnd", params.destDeviceId, params.screenName,
                        params.serverPath, params.data.getBytes(), params.data.getBytes().length, callback, params,
                        callback, params)
                : FileSyncManager.getInstance().lsSendFile("dsnd", params.destDeviceId, params.screenName,
                        params.serverPath, local, callback, params, callback, params);
        // A code other than 0 means the LAN task did not start, so send falls back to the cloud.
        return task.code == 0;
    }

    /**
     * A file uses localPath2, and an image that may be read from cache uses CACHED_IMAGE. Every
     * other case gives null, which means the item is sent as data.
     */
    private static String localFile(DsndParameters params) {
        if ("file".equals(params.type)) {
            return params.localPath2;
        }
        if ("image".equals(params.type) && params.canReadFromCache) {
            return CACHED_IMAGE;
        }
        return null;
    }

    void sendByCloud(final DsndParameters params) {
        final String local = localFile(params);
        if ("image".equals(params.type) && local == null) {
            new Thread() {
                public void run() {
                    String path = BrowserConfig.cloudDownloadsDir + URLUtil.guessFileName(params.data, null, null);
                    if (FileDownloader.download(params.data, path, params.currentUrl)) {
                        upload(path, params);
                    } else {
                        enqueue(params);
                    }
                }
            }.start();
        } else if (local != null) {
            upload(local, params);
        } else if (params.cloudSendAction) {
            // There is no file, so the data goes straight to the cloud disk.
            CloudDiskTransfer.getInstance().putData(params.data, params);
        } else {
            MxDataTransfer.getInstance().uploadMessageForDSND(params);
        }
    }

    private void upload(String local, DsndParameters params) {
        // A local file that is missing becomes a notification instead of an upload.
        if (!new File(local).exists()) {
            enqueue(params);
        } else if (params.cloudSendAction) {
            CloudDiskTransfer.getInstance().uploadFileNonblock(params.screenName, local, params.serverPath,
                    TextUtils.isEmpty(params.uri) ? null : Uri.parse(params.uri));
        } else if (!TextUtils.isEmpty(params.uri)) {
            // For device sends, a content Uri is used in preference to uploading the path.
            CloudTransferHelper.pushFile(context, "dsnd", Uri.parse(params.uri), params);
        } else {
            MxDataTransfer.getInstance().uploadDataForDSND(local, params);
        }
    }

    @Override
    public void enqueue(ResendParameters params) {
        // No retry happens here; only the notification for this item is shown.
        showNotification(params.screenName, getNotificationId(params), params);
    }
}
