/*
 * Handles completion of a file download started by MxDataTransfer.getFileNonBlock. When statistics
 * are enabled it stores the response code in a type-4 payload. If an offline-message fetch was
 * requested, it runs that fetch once, whether or not the download succeeded. It then lets
 * CloudDownloadCallback finish handling and returns the original error code.
 */
package com.mx.syremex.cloud;

import android.content.Context;

import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.FromDeviceTypePayload;

class GetFileCallback extends CloudDownloadCallback {

    final MxDataTransfer transfer;

    public GetFileCallback(MxDataTransfer transfer,Context context) {
        super(context);
        this.transfer = transfer;
    }

    @Override
    public int on_return(String user_id, String app_name, String path, int err, Object userdata, byte[] outdata,
                         int outdatalen) {

        if (CloudStatsState.getInstance().enabled) {
            CloudStatsRequest request = CloudStatsFactory.getData(path, 4);
            if (request.payload instanceof FromDeviceTypePayload) {
                FromDeviceTypePayload fromDeviceTypePayload = (FromDeviceTypePayload) request.payload;
                fromDeviceTypePayload.response = err;
                CloudStatsState.getInstance();
            }
        }

        // fetch the offline messages
        if (transfer.shouldFetchOfflineMsg) {
            // The flag is cleared after starting the fetch, so later downloads do not repeat it
            // until handleCloudSendMessage sets it again.
            transfer.fetchPushMessages();
            transfer.shouldFetchOfflineMsg = false;
        }

        // The parent's return value is discarded; callers receive err unchanged.
        super.on_return(user_id, app_name, path, err, userdata, outdata, outdatalen);

        return err;
    }
}
