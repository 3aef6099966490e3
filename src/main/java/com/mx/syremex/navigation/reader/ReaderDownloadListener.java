/*
 * Sends WebView downloads from the reader to the app's download starter, tagged "NewsReader", and
 * then updates the activity's navigation state.
 */
package com.mx.syremex.navigation.reader;

import android.webkit.DownloadListener;

import com.mx.syremex.download.DownloadStarter;

final class ReaderDownloadListener implements DownloadListener {

	final RssReaderClientView reader;

	ReaderDownloadListener(RssReaderClientView reader) {
		super();
		this.reader = reader;
	}

	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimeType, long contentLength) {
		// contentDisposition is not passed on; the starter gets only URL, user agent, MIME type
		// and length.
		DownloadStarter.startDownload(this.reader.getActivity(), url, userAgent,
				"NewsReader", mimeType, contentLength);
		this.reader.activity.updateNavigationState(true);
	}
}
