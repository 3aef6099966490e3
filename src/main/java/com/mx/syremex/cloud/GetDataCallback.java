/*
 * Handles completion of a data fetch started by MxDataTransfer.fetchData. When statistics are
 * enabled it stores the response code in a type-4 payload. On success with non-empty output, the
 * returned bytes are decoded to a string and opened as a URL in a new browser tab. It then asks
 * the transfer to fetchFile for the sender carried in the DataObject and runs a pending
 * offline-message fetch once. Every call ends by delegating to SimpleFileSyncCallback.
 */
package com.mx.syremex.cloud;

import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.FromDeviceTypePayload;

class GetDataCallback extends SimpleFileSyncCallback {

    final MxDataTransfer transfer;

    GetDataCallback(MxDataTransfer transfer) {
        this.transfer = transfer;
    }

    @Override
    public String getLogtag() {
        return MxDataTransfer.TAG;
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
        // All three conditions must hold: err 0, non-null userdata and at least one output byte.
        // An empty reply skips opening and the fetchFile call.
        if (err == 0 && userdata != null && outdatalen > 0) {
            final DataObject dataObject = (userdata !=  null && userdata instanceof DataObject) ? (DataObject) userdata : null;

            // show link or create new tab
            MxDataTransfer.openInNewWindow(transfer.context, new String(outdata));

            // fetchFile starts a DeleteFileMsgTask for this path and the sender device taken from
            // the DataObject.
            transfer.fetchFile(dataObject.fromDeviceId, path);
            // fetch the offline messages
            if (transfer.shouldFetchOfflineMsg) {
                transfer.fetchPushMessages();
                // Clearing the flag right after the fetch means one flag set by
                // handleCloudSendMessage triggers at most one fetch.
                transfer.shouldFetchOfflineMsg = false;
            }

        }
        // The value returned is the parent's result, not err itself.
        return super.on_return(user_id, app_name, path, err, userdata, outdata, outdatalen);
    }
}
