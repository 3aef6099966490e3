package com.mx.syremex.cloud.resend;

import android.os.Handler;

import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.cloud.resend.params.DsndParameters;

/**
 * Result of a LAN send: success is told with a toast, failure sends the item through the cloud.
 */
final class LanSendCallback extends SimpleFileSyncCallback {
    final DSNDDataSender sender;
    private final Handler handler;

    LanSendCallback(DSNDDataSender sender) {
        this.sender = sender;
        this.handler = new Handler(sender.context.getMainLooper());
    }

    @Override
    public int on_return(String user_id, String appName, String task_id, int ret, Object context, byte[] data,
            int data_size) {
        handler.post(ret == 0 ? new DsndToastTask(this) : new DsndSendTask(this, (DsndParameters) context));
        return 0;
    }
}
