/*
 * Second step of a device send, run after the upload: execute posts a form-encoded send action
 * carrying the account's user id and auth key, this device, the target device, path, type and
 * screen name. It records stats when they are enabled, then posts message 0 with a result flag to
 * the transfer's handler. TransferHandler shows the outcome there and queues a failed send for
 * resend.
 */
package com.mx.syremex.cloud;

import android.net.Uri;
import android.os.Message;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.resend.params.DsndParameters;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.ToDevicePayload;
import com.mx.syremex.util.TextPostClient;
import com.mx.braretro.MxAsyncTask;

import java.net.SocketTimeoutException;

/**
 * Tells the server that the file at item.serverPath is ready for destDeviceId, then always reports the
 * outcome to the transfer handler.
 */
final class DsndPostTask
        extends MxAsyncTask
{

    DsndPostTask(MxDataTransfer mxdatatransfer, DsndParameters item)
    {
        super(8388655);
        transfer = mxdatatransfer;
        this.item = item;
    }

    @Override
    protected final void execute()
    {
        // what 0 with the item as obj is the shape TransferHandler reads to show the result and to
        // requeue the item on failure.
        Message message = Message.obtain();
        message.obj = item;
        message.what = 0;
        AccountManager.getInstance();
        String uniInfo = AccountManager.getUserId();
        String code = BrowserConfig.productCode;
        AccountManager.getInstance();
        String authCode = AccountManager.getAuthKey();
        String destDeviceId = item.destDeviceId;
        // Path and screen name are URL-encoded for the form body; the user, auth key, device ids
        // and type are sent unencoded.
        String path = Uri.encode(item.serverPath);
        String type = item.type;
        String scName = Uri.encode(item.screenName);
        String requestData = "action=send&user=" + uniInfo + "&authapp=" + code + "&authkey=" + authCode + "&device=" + transfer.deviceId +
                "&to_device=" + destDeviceId + "&path=" + path + "&type=" + type + "&screen_name=" + scName;

        boolean success = false;
        try{
            // sendStatus is set before the post, so a failed post leaves it at send_msg.
            item.sendStatus = "send_msg";
            TextPostClient client = new TextPostClient();
            success = client.postForResult("https://transfer-service.example/transfile/device", requestData);

        }catch (SocketTimeoutException e){
            e.printStackTrace();
            success = false;
        }

        if(CloudStatsState.getInstance().enabled){
            // Stats are looked up by server path with 2, and the payload is filled only when it is
            // a ToDevicePayload.
            CloudStatsRequest cloudstatsrequest = CloudStatsFactory.getData(item.serverPath, 2);
            if(cloudstatsrequest.payload instanceof ToDevicePayload) {
                ToDevicePayload todevicepayload = (ToDevicePayload)cloudstatsrequest.payload;
                todevicepayload.toDevice = item.destDeviceId;
                todevicepayload.response = success;
                todevicepayload.ssid = item.screenName;
                CloudStatsState.getInstance();
            }
        }

        if(success) {
            item.sendStatus = "send_msg_success";
        }
        message.getData().putBoolean("result", success);
        // sendMessage hands the result to TransferHandler, which processes it on the looper it was
        // built with rather than on this task's thread.
        transfer.handler.sendMessage(message);
        return;
    }

    private final DsndParameters item;

    private final MxDataTransfer transfer;
}
