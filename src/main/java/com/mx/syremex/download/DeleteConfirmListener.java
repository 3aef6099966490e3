/*
 * Dialog button handler that, whichever button is pressed, stops the cloud transfer for the stored
 * task id and then closes the dialog.
 */
package com.mx.syremex.download;

import android.content.DialogInterface;

final class DeleteConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final DownloadActivity activity;
	final long taskId;

	DeleteConfirmListener(DownloadActivity activity, long taskId) {
		this.activity = activity;
		this.taskId = taskId;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.stopCloudTransfer(taskId);
		dialoginterface.dismiss();
	}
}
