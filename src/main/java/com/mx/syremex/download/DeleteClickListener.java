/*
 * Confirms deletion of the download row at the activity's selectedPosition. It reads the row id
 * and file path from the shared cursor on the click thread and, if the box is checked, removes the
 * file from the media store. It then hands the id to DeleteRunnable on the background executor,
 * cancels the row's notifications and closes the dialog.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.mx.syremex.util.MediaScanHelper;
import com.mx.braretro.BackgroundExecutor;

final class DeleteClickListener implements DialogInterface.OnClickListener {

   final DownloadActivity activity;
   final CheckBox checkBox;

   DeleteClickListener(DownloadActivity viewManager, CheckBox checkBox) {
      this.activity = viewManager;
      this.checkBox = checkBox;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.cursor.moveToPosition(this.activity.selectedPosition);
      int id = this.activity.cursor.getInt(this.activity.cursor.getColumnIndex("_id"));
      String path = this.activity.cursor.getString(this.activity.cursor.getColumnIndex("_data"));
      if (this.checkBox.isChecked()) {
         MediaScanHelper.removeFromMediaStore(activity.getApplicationContext(), path);
      }

      BackgroundExecutor.getInstance().execute(new DeleteRunnable(this, id));
      this.activity.notificationManager.cancel(id);
      // A second notification id is derived from the record id by adding a fixed char constant,
      // and both ids are cancelled.
      this.activity.notificationManager.cancel(id + '\uf000');
      dialog.dismiss();
   }
}
