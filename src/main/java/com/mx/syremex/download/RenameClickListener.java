/*
 * Handles the rename dialog's confirm button for the selected download row. The trimmed input is
 * appended to folderPath, validated, checked for an existing file and passed to renameFile. Any
 * failure shows an error and clears the dialog's mShowing flag so the dialog stays open. On
 * success the record's title, hint, path and MIME type are updated, media files are rescanned, and
 * mShowing is restored before dismissing.
 */
package com.mx.syremex.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.mx.syremex.util.MediaScanHelper;
import com.mx.common.FileUtil;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

final class RenameClickListener implements DialogInterface.OnClickListener {

   final DownloadActivity activity;
   final EditText nameInput;
   final String folderPath;
   final String originalName;

   RenameClickListener(DownloadActivity activity, EditText nameInput, String folderPath, String originalName) {
      this.activity = activity;
      this.nameInput = nameInput;
      this.folderPath = folderPath;
      this.originalName = originalName;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The cursor is positioned first so that the later update uses the id of the selected row.
      this.activity.cursor.moveToPosition(this.activity.selectedPosition);
      String input = this.nameInput.getText().toString();
      // Emptiness is tested before trimming, so whitespace-only input passes here and becomes an
      // empty name.
      if (TextUtils.isEmpty(input)) {
         Toast.makeText(this.activity, this.activity.getResources().getString(2131559039), Toast.LENGTH_SHORT).show();
      } else {
         String newName = input.trim();
         // folderPath is joined with no separator, so it must end with one, e.g. "/sdcard/dl/"
         // plus " a.txt " gives "/sdcard/dl/a.txt".
         String newPath = this.folderPath + newName;
         if (!DownloadInitializer.isValidPath(newPath)) {
            this.nameInput.setError(this.activity.getString(2131559041));

            // Keep the dialog open after the button click
            try {
               // The field is set on the dialog's direct superclass, so this relies on that class
               // declaring mShowing.
               ReflectionUtil.setField(dialog.getClass().getSuperclass(), dialog, "mShowing", Boolean.valueOf(false));
            } catch (ReflectionException e) {
               e.printStackTrace();
            }
         } else if (FileUtil.exists(newPath)) {
            Toast.makeText(this.activity, this.activity.getResources().getString(2131559040), Toast.LENGTH_SHORT).show();

            try {
               ReflectionUtil.setField(dialog.getClass().getSuperclass(), dialog, "mShowing", Boolean.valueOf(false));
            } catch (ReflectionException e) {
               e.printStackTrace();
            }
         } else if (!DownloadActivity.renameFile(this.originalName, newPath)) {
            this.nameInput.setError(this.activity.getString(2131559041));

            try {
               ReflectionUtil.setField(dialog.getClass().getSuperclass(), dialog, "mShowing", Boolean.valueOf(false));
            } catch (ReflectionException e) {
               e.printStackTrace();
            }
         } else {
            String mimeType = FileUtil.getMimeType(newName);
            ContentValues values = new ContentValues();
            values.put("title", newName);
            values.put("hint", newName);
            values.put("_data", newPath);
            values.put("mimetype", mimeType);
            // Only media types touch the media store: the old entry is removed and the new path is
            // scanned.
            if (MediaScanHelper.isMediaMimeType(mimeType)) {
               Context context = this.activity.getApplicationContext();
               MediaScanHelper.removeFromMediaStore(context, this.originalName);
               MediaScanHelper.scanFile(context, newPath);
            }

            this.activity.getContentResolver().update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, (long) this.activity.cursor.getInt(this.activity.idColumn)), values, null, null);
            this.activity.cursor.getString(this.activity.cursor.getColumnIndex("title"));

            try {
               // Restoring the flag cleared by an earlier failed attempt lets the dismiss below
               // actually close the dialog.
               ReflectionUtil.setField(dialog.getClass().getSuperclass(), dialog, "mShowing", Boolean.valueOf(true));
            } catch (ReflectionException e) {
               e.printStackTrace();
            }

            dialog.dismiss();
         }
      }

   }
}
