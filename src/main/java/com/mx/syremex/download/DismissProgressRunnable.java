/*
 * Closes the activity's progress dialog if it exists and is showing, and only then shows a short
 * toast; otherwise it does nothing.
 */
package com.mx.syremex.download;

import android.widget.Toast;

final class DismissProgressRunnable implements Runnable {

   final DownloadActivity activity;


   DismissProgressRunnable(DownloadActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
         this.activity.progressDialog.dismiss();
         Toast.makeText(this.activity, 2131559052, Toast.LENGTH_SHORT).show();
      }
   }
}
