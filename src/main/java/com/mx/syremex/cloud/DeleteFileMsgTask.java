/*
 * Background task that deletes a cloud file for a message and marks the message read in the
 * offline store only when the deletion succeeds. When cloud stats are enabled, it also records the
 * sender and the outcome on the stats payload, and it returns the outcome from doInBackground as a
 * Boolean.
 */
package com.mx.syremex.cloud;

import android.os.AsyncTask;

import com.mx.syremex.OffMessageStore;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.FromDevicePayload;

final class DeleteFileMsgTask extends AsyncTask {

    DeleteFileMsgTask(MxDataTransfer mxdatatransfer, String msgId, String uniInfo){
        super();
        transfer = mxdatatransfer;
        this.msgId = msgId;
        this.uniInfo = uniInfo;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        // deleted gates the mark-read step and is also the response recorded in stats; false
        // leaves the message unread.
        boolean deleted = transfer.deleteCloudFile(msgId, uniInfo);
        if(deleted){
            OffMessageStore.markRead(msgId);
        }
        if(CloudStatsState.getInstance().enabled){
            // The stats request is looked up by message id with 3, and its payload is filled only
            // when it is a FromDevicePayload; any other payload records nothing.
            CloudStatsRequest cloudstatsrequest = CloudStatsFactory.getData(msgId, 3);
            if(cloudstatsrequest.payload instanceof FromDevicePayload) {
                FromDevicePayload fromdevicepayload = (FromDevicePayload)cloudstatsrequest.payload;
                fromdevicepayload.fromDevice = uniInfo;
                fromdevicepayload.response = deleted;
                CloudStatsState.getInstance();
            }
        }
        return Boolean.valueOf(deleted);
    }

    private final String msgId;
    private final MxDataTransfer transfer;
    private final String uniInfo;
}
