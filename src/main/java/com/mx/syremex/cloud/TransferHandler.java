/*
 * Shows the outcome of a send on the looper it was built with. Code 0 with a true result flag
 * toasts success and plays the delivery sound; with a false flag it toasts failure, plays the fail
 * sound and queues the message's parameters for resend. Code 1 shows the file-too-large text.
 */
package com.mx.syremex.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.mx.syremex.R;
import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.cloud.resend.params.ResendParameters;
import com.mx.syremex.util.AppUtils;

final class TransferHandler extends Handler {

    TransferHandler(MxDataTransfer mxtransfer, Looper looper){
        super(looper);
        transfer = mxtransfer;
    }

    @Override
    public void handleMessage(Message message) {
        String msg = null;
        switch (message.what) {
            case 0:
                if (message.getData().getBoolean("result")) {
                    msg = transfer.context.getString(R.string.transfer_success_title);
                    AppUtils.playSound(transfer.context, R.raw.delivery);
                    break;
                }
                msg = transfer.context.getString(R.string.transfer_fail_title);
                AppUtils.playSound(transfer.context, R.raw.send_fail);
                // queue the failed send for a later retry
                ResendParameters parameters = (ResendParameters)message.obj;
                ResendManager.getInstance().enqueue(parameters);
                break;
            // Code 1 neither plays a sound nor queues a resend.
            case 1:
                msg = transfer.context.getString(R.string.send_filet_too_large);
                break;
            default:
                break;
        }
        if (msg != null) {
            // Unknown codes show nothing.
            Toast.makeText(transfer.context, msg, Toast.LENGTH_LONG).show();
        }
    }

    final MxDataTransfer transfer;
}
