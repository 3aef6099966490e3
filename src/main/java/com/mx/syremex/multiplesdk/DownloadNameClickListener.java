/*
 * Positive-button handler for a dialog that asks for a download name. An empty name shows an error
 * on the input and clears the dialog's mShowing flag, so the dialog stays open. A non-empty name
 * restores the flag and starts the download. On API 14 and above, data-image URLs are saved to the
 * download cache and recorded as a finished download. Every other URL goes to the standard
 * starter.
 */
package com.mx.syremex.multiplesdk;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.download.DownloadActivity;
import com.mx.syremex.download.DownloadStarter;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.MediaScanHelper;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

import java.io.File;

final class DownloadNameClickListener implements DialogInterface.OnClickListener {
    final MxWebClientView clientView;
    final EditText nameInput;
    final String url;
    final String userAgent;
    final String fileName;
    final CheckBox checkBox;

    DownloadNameClickListener(final MxWebClientView clientView,
            final EditText nameInput, final String url,
            final String fileName,
            final String userAgent, final CheckBox checkBox) {
        this.clientView = clientView;
        this.nameInput = nameInput;
        this.url = url;
        this.fileName = fileName;
        this.userAgent = userAgent;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Set when the typed name is empty; in that case nothing is downloaded and the dialog is
        // not dismissed.
        boolean shouldExit;

        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            shouldExit = true;
            // keep the dialog open after empty input
            try {
                nameInput.setError(clientView.getContext().getString(R.string.download_empty_name_error_msg));
                // Dialog.dismiss returns early while mShowing is false, which is what keeps the
                // dialog on screen for a corrected name.
                ReflectionUtil.setFieldValue(dialog.getClass().getSuperclass(), dialog, "mShowing", false);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        } else {
            shouldExit = false;
            // restore the dialog's showing flag so that dismiss() closes it
            try {
                ReflectionUtil.setFieldValue(dialog.getClass().getSuperclass(), dialog, "mShowing", true);
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }
        
        // A data URL carries its bytes inline, so no network fetch is needed; below API 14, data
        // URLs fall through to the standard starter instead.
        if (!shouldExit) {
            // download
            if (BrowserConfig.sdkInt >= 14 && url.startsWith("data:image")) {
                // The typed name is appended directly to the cache directory path, which the
                // helper then combines with the URL to give the file's real path.
                String newFilePath = BrowserConfig.downloadCacheDir + name;
                // The entry is written only if a file exists at realPath; otherwise nothing is
                // queued.
                String realPath = AppUtils.buildFilePath(url, newFilePath);
                File srcFile = new File(realPath);
                
                if (srcFile.exists()) {
                    // Describes an already-local file: there is no source URI, cookie or user
                    // agent, and the notification targets DownloadActivity in this package.
                    final ContentValues values = new ContentValues();
                    values.put("uri", "");
    
                    final String cookies = "";
                    values.put("cookiedata", cookies);
                    values.put("useragent", "");
                    values.put("description", srcFile.getName());
    
                    final String fileName = srcFile.getName();
                    values.put("title", fileName);
                    values.put("notificationpackage", clientView.getContext().getPackageName());
                    CharSequence className = DownloadActivity.class.getCanonicalName();
                    values.put("notificationclass", className.toString());
                    values.put("visibility", 0);
    
                    // read mime type
                    final int begIdx = fileName.lastIndexOf('.') + 1;
                    // The extension is the text after the last dot, so "photo.png" gives "png".
                    // With no dot, lastIndexOf gives -1, begIdx is 0 and the whole name is used;
                    // an unknown extension gives a null mime type.
                    String ext = fileName.substring(begIdx);
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String mimeString = mime.getMimeTypeFromExtension(ext);
                    values.put("mimetype", mimeString);
                    values.put("hint", fileName);
                    values.put("type", "data_image_download");
                    values.put("_data", realPath);
                   
                    values.put("status", 200);
                    // Both sizes are the character length of the data URL string, so the current
                    // and total byte counts are equal.
                    values.put("current_bytes", url.length());
                    values.put("total_bytes", url.length());
                    DownloadStarter.enqueue(clientView.getActivity(), values);
                    
                    MediaScanHelper.scanFile(clientView.getContext(), realPath);
                }
            } else {
                // Passes the caller's file name, the typed name, the user agent and the checkbox
                // state to the standard starter.
                DownloadStarter.startDownload(clientView.getActivity(), fileName, fileName, name, userAgent, checkBox.isChecked());
            }
            // Reached for both branches, including when the data-image file was missing and
            // nothing was queued.
            dialog.dismiss(); 
        }
    }
}
