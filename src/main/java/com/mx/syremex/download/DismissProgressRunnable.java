package com.mx.syremex.download;

import android.widget.Toast;

final class DismissProgressRunnable implements Runnable {

   final DownloadActivity$3 owner;


   DismissProgressRunnable(DownloadActivity$3 owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      // Shows the toast only if the dialog was still open. A dialog already dismissed produces no
      // toast.
      if(this.owner.activity.progressDialog != null && this.owner.activity.progressDialog.isShowing()) {
         this.owner.activity.progressDialog.dismiss();
         Toast.makeText(this.owner.activity, 2131559052, 0).show();
      }
   }
}
