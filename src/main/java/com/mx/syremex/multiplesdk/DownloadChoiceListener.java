/*
 * Keeps everything a download call needs (url, user agent, content disposition, mime type and
 * length) as it was when the dialog was built, and hands it on once an item is picked.
 */
package com.mx.syremex.multiplesdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Item 0 downloads the file, item 1 opens it online in a player that takes its type.
 */
final class DownloadChoiceListener implements DialogInterface.OnClickListener {
    private final MxWebClientView clientView;
    private final String url;
    private final String userAgent;
    private final String contentDisposition;
    private final String mimetype;
    private final long contentLength;

    DownloadChoiceListener(MxWebClientView clientView, String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        this.clientView = clientView;
        this.url = url;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimetype = mimetype;
        this.contentLength = contentLength;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any index other than 0, not only 1, takes the viewing branch.
        if (which == 0) {
            clientView.downloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The data and the type are set together because calling setData and setType
            // separately would make each one clear the other.
            intent.setDataAndType(Uri.parse(url), mimetype);
            clientView.getContext().startActivity(intent);
        }
        // The dialog is dismissed after either branch has started its work.
        dialog.dismiss();
    }
}
