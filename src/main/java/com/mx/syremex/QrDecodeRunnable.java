/*
 * Decodes the QR code in the image at the activity's photoPath and reports the outcome to the
 * activity's resultHandler as a message.
 */
package com.mx.syremex;

import android.os.Message;

import com.google.zxing.Result;

final class QrDecodeRunnable implements Runnable
{

    QrDecodeRunnable(MxQRcodeCaptureActivity mxqrcodecaptureactivity)
    {
        activity = mxqrcodecaptureactivity;
    }

    // Posts 300 with the decoded text, or 303 with an error message
    public final void run()
    {
        // A null result from decodeFile is the only case treated as failure.
        Result result = activity.decodeFile(activity.photoPath);
        if (result != null)
        {
            Message message = activity.resultHandler.obtainMessage();
            message.what = 300;
            message.obj = result.getText();
            activity.resultHandler.sendMessage(message);
        } else
        {
            Message message = activity.resultHandler.obtainMessage();
            message.what = 303;
            // The error text is read from the activity's string resources by id.
            message.obj = activity.getString(0x7f0d040b);
            activity.resultHandler.sendMessage(message);
            return;
        }
        return;
    }

    final MxQRcodeCaptureActivity activity;
}
