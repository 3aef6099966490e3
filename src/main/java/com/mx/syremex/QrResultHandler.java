/*
 * Passes QR decoding results to MxQRcodeCaptureActivity on the handler's thread. Every message
 * first dismisses the activity's progress dialog. Then a what of 300 sends the text to
 * processResultText and 303 shows it as a long toast; any other what is ignored.
 */
package com.mx.syremex;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class QrResultHandler extends Handler {
   final MxQRcodeCaptureActivity activity;

   QrResultHandler(MxQRcodeCaptureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      this.activity.progressDialog.dismiss();
      switch(message.what) {
      case 300:
         this.activity.processResultText((String)message.obj);
         return;
      case 303:
         Toast.makeText(this.activity, (String)message.obj, Toast.LENGTH_LONG).show();
         return;
      default:
      }
   }
}
