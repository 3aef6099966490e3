/*
 * Dialog button handler whose only action is to dismiss the dialog it is attached to, whichever
 * button was pressed.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;

final class DismissListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadActivity activity;

	DismissListener(DownloadActivity downloadactivity) {
		activity = downloadactivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
