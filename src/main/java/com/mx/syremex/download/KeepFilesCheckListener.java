/*
 * Dialog button handler that calls removeAllRecords with the checkbox state as its flag, then
 * dismisses the dialog.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class KeepFilesCheckListener implements DialogInterface.OnClickListener {

   final DownloadActivity activity;
   final CheckBox checkBox;

   KeepFilesCheckListener(DownloadActivity viewManager, CheckBox checkBox) {
      this.activity = viewManager;
      this.checkBox = checkBox;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.removeAllRecords(this.checkBox.isChecked());
      dialog.dismiss();
   }
}
