/*
 * Handles progress and completion callbacks for "dsnd" uploads, where the userdata object is a
 * DsndParameters. Its uri string is parsed and passed to the parent CloudUploadCallback in place
 * of the raw parameters. On completion, when cloud statistics are enabled, it fills a statistics
 * payload. A successful upload is then marked "uploaded" and handed to
 * MxDataTransfer.sendUploadedMessage. A failed upload posts a failure Message to the transfer's
 * handler instead.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.mx.syremex.cloud.resend.params.DsndParameters;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.ToDeviceIntPayload;

class DsndUploadCallback extends CloudUploadCallback {

    final MxDataTransfer transfer;

    public DsndUploadCallback(MxDataTransfer transfer, Context context) {
        super(context);
        this.transfer = transfer;
    }

    @Override
    public int on_progress(String user_id, String app_name, String path, long current, long total, long inc,
                           Object userData) {

        int ret = 0;
        // The cast expects userData to be a DsndParameters. With a null uri nothing is forwarded
        // and 0 is returned.
        DsndParameters uploadParams = (DsndParameters) userData;
        if (uploadParams.uri != null) {
            ret = super.on_progress(user_id, app_name, path, current, total, inc, Uri.parse(uploadParams.uri));
        }
        return ret;
    }

    @Override
    public int on_return(String user_id, String app_name, String path, int err, Object userdata, byte[] outdata,
                         int outdatalen) {

        if (userdata != null) {
            final DsndParameters uploadParams = (DsndParameters) userdata;

            if (CloudStatsState.getInstance().enabled) {
                // Statistics record type 1 is keyed by the server path. Only a ToDeviceIntPayload
                // receives the destination device, the error code and the screen name.
                CloudStatsRequest request = CloudStatsFactory.getData(uploadParams.serverPath, 1);
                if (request.payload instanceof ToDeviceIntPayload) {
                    ToDeviceIntPayload toDeviceIntPayload = (ToDeviceIntPayload) request.payload;
                    toDeviceIntPayload.toDevice = uploadParams.destDeviceId;
                    toDeviceIntPayload.response = err;
                    toDeviceIntPayload.ssid = uploadParams.screenName;
                    CloudStatsState.getInstance();
                }
            }

            // The parent's completion handling runs only when a uri string is present, whatever
            // err is.
            if (uploadParams.uri != null) {
                super.on_return(user_id, app_name, path, err, Uri.parse(uploadParams.uri), outdata, outdatalen);
            }

        }

        if (err == 0 && userdata != null) {
            DsndParameters uploadParams = (DsndParameters) userdata;
            uploadParams.sendStatus = "uploaded";

            // The parent success hook is reached only through this explicit super call, because
            // this class overrides onUploadSucceeded with an empty body.
            if (!uploadParams.cloudSendAction) {
                if (uploadParams.uri != null) {
                    super.onUploadSucceeded(Uri.parse(uploadParams.uri));
                }
            }

            // Runs for every successful upload, whether or not cloudSendAction is set.
            transfer.sendUploadedMessage(uploadParams);
        } else {
            // An err of -12 posts nothing. Any other nonzero err, or err 0 with null userdata,
            // posts a Message with what 0 and result false.
            if(err != -12){
                // notify the handler of the failed upload
                Message message = Message.obtain();
                message.obj = userdata;
                message.what = 0;
                message.getData().putBoolean("result", false);
                transfer.handler.sendMessage(message);
            }
        }

        return err;
    }

    /**
     * This is a final, empty override, so parent code that calls onUploadSucceeded on this object
     * does nothing here.
     */
    @Override
    protected final void onUploadSucceeded(Uri uri) {
        // do nothing
    }
}
