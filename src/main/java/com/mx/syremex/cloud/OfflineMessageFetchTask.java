/*
 * Fetches offline messages for this account and device. doInBackground posts a get action to the
 * transfer endpoint, and onPostExecute, on the UI thread, records the raw response in stats when
 * they are enabled and then hands it to MxDataTransfer.handleOfflineMessages.
 */
package com.mx.syremex.cloud;

import android.os.AsyncTask;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.ResultPayload;
import com.mx.syremex.util.TextPostClient;

import java.net.SocketTimeoutException;

final class OfflineMessageFetchTask extends AsyncTask {

    OfflineMessageFetchTask(MxDataTransfer mxdatatransfer){
        super();
        transfer = mxdatatransfer;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return fetchOfflineMessages();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String response = (String)result;
        if(CloudStatsState.getInstance().enabled){
            // The stats request is looked up under the fixed fetch_push_msg key with 5, and it is
            // filled only when its payload is a ResultPayload.
            CloudStatsRequest cloudstatsrequest = CloudStatsFactory.getData("fetch_push_msg", 5);
            if(cloudstatsrequest.payload instanceof ResultPayload) {
                ((ResultPayload)cloudstatsrequest.payload).resultInfo = response;
                CloudStatsState.getInstance();
            }
        }
        // handleOfflineMessages gets the raw response, which is the empty string after a failed request.
        MxDataTransfer.handleOfflineMessages(transfer, response);
        super.onPostExecute(result);
    }

    private String fetchOfflineMessages() {
        // Starts as the empty string, so any exception caught below yields an empty response
        // rather than null.
        String result = "";
        AccountManager.getInstance();
        String userId = AccountManager.getUserId();
        String productCode = BrowserConfig.productCode;
        AccountManager.getInstance();
        String code = AccountManager.getAuthKey();
        String deviceId = transfer.deviceId;
        // Values are appended without URL encoding and go into the form body exactly as
        // AccountManager returns them.
        String reqestData = (new StringBuilder("action=get&user=")).append(userId).append("&authapp=").append(productCode).append("&authkey=").append(code).append("&device=").append(deviceId).toString();
        try {
            TextPostClient httpClient = new TextPostClient();
            // post returns the response body text, whereas the send tasks use postForResult for a
            // boolean.
            result = httpClient.post("https://transfer-service.example/transfile/device", reqestData);
        } catch(SocketTimeoutException e){
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private final MxDataTransfer transfer;

}
