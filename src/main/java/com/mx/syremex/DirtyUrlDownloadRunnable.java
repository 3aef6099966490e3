/*
 * Downloads the dirty-URL list from the given address into DirtyUrlManager.dirtyUrlsFilePath, on
 * whatever thread runs it. On success it posts message 0 and then message 1 to the manager's
 * handler. A failed download posts nothing.
 */
package com.mx.syremex;

import android.os.Message;

import com.mx.syremex.util.FileDownloader;

final class DirtyUrlDownloadRunnable implements Runnable 
{

	DirtyUrlDownloadRunnable(DirtyUrlManager manager, String url) {
		this.manager = manager;
		this.url = url;
		notifyOnSuccess = true;
	}

	public final void run() {
		boolean downloaded = FileDownloader.download(url,
				DirtyUrlManager.dirtyUrlsFilePath, null);
		if (downloaded) {
			Message message = manager.handler.obtainMessage();
			message.what = 0;
			manager.handler.sendMessage(message);
		}
		// notifyOnSuccess is always set true in the constructor, so a successful download sends
		// both messages, in that order.
		if (downloaded && notifyOnSuccess) {
			Message message = manager.handler.obtainMessage();
			message.what = 1;
			manager.handler.sendMessage(message);
		}
	}

	private final DirtyUrlManager manager;
	final boolean notifyOnSuccess;
	final String url;
}
