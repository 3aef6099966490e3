package com.mx.syremex;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Dismisses the progress dialog for every message. what 300 passes result text to
 * processResultText, and 303 shows its text as a long toast; both expect a String obj. Other codes
 * are ignored.
 */
final class QrResultHandler extends Handler {
   final MxQRcodeCaptureActivity activity;

   QrResultHandler(MxQRcodeCaptureActivity var1) {
      this.activity = var1;
   }

   @Override
   public final void handleMessage(Message var1) {
      super.handleMessage(var1);
      this.activity.progressDialog.dismiss();
      switch(var1.what) {
      case 300:
         MxQRcodeCaptureActivity var2 = this.activity;
         String var3 = (String)var1.obj;
         Bitmap var4 = this.activity.photoBitmap;
         var2.processResultText(var3);
         return;
      case 303:
         Toast.makeText(this.activity, (String)var1.obj, 1).show();
         return;
      default:
      }
   }
}
