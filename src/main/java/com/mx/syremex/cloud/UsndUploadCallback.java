/*
 * Handles progress and completion callbacks for "usnd" uploads, where userdata is a
 * UsndParameters. Its uri string is parsed and passed to the parent CloudUploadCallback. A
 * successful upload is marked "uploaded" and handed to MxDataTransfer.sendUploadedFile. Any other
 * result, except error -12, posts a failure Message to the transfer's handler, which exists only
 * after MxDataTransfer.init has run.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.mx.syremex.cloud.resend.params.UsndParameters;

class UsndUploadCallback extends CloudUploadCallback {

    final MxDataTransfer transfer;

    public UsndUploadCallback(MxDataTransfer transfer, Context context) {
        super(context);
        this.transfer = transfer;
    }

    @Override
    public int on_progress(String user_id, String app_name, String path, long current, long total, long inc,
                           Object userData) {

        int ret = 0;
        // The cast expects userData to be a UsndParameters. With a null uri, 0 is returned without
        // calling the parent.
        UsndParameters uploadParams = (UsndParameters) userData;
        if (uploadParams.uri != null) {
            ret = super.on_progress(user_id, app_name, path, current, total, inc, Uri.parse(uploadParams.uri));
        }
        return ret;
    }

    @Override
    public int on_return(String user_id, String app_name, String path, int err, Object userdata, byte[] outdata,
                         int outdatalen) {

        if (userdata != null) {
            UsndParameters uploadParams = (UsndParameters) userdata;
            // The parent's completion handling runs only when a uri string is present, for success
            // and failure alike.
            if (uploadParams.uri != null) {
                super.on_return(user_id, app_name, path, err, Uri.parse(uploadParams.uri), outdata, outdatalen);
            }

        }

        // Unlike the dsnd callback, success here never calls onUploadSucceeded.
        if (err == 0 && userdata != null) {
            UsndParameters uploadParams = (UsndParameters) userdata;
            uploadParams.sendStatus = "uploaded";

            transfer.sendUploadedFile(uploadParams);
        } else {
            // Err 0 with null userdata also reaches this branch and posts a failure message whose
            // obj is null.
            if(err != -12){
                // notify the handler of the failed upload
                Message message = Message.obtain();
                message.obj = userdata;
                // The Message's what field is not set here, unlike the dsnd callback, which sets
                // it to 0.
                message.getData().putBoolean("result", false);
                transfer.handler.sendMessage(message);
            }
        }

        return err;
    }

    /**
     * This is a final, empty override, so parent code that calls onUploadSucceeded on this object
     * does nothing.
     */
    @Override
    protected final void onUploadSucceeded(Uri uri) {
        // do nothing
    }
}
