/*
 * Background thread that downloads the push reader's page content from the activity URL into the
 * view's content field. It then posts ContentLoadedRunnable to the UI thread, which shows either
 * that content or the error view.
 */
package com.mx.syremex.navigation.reader;

import android.text.TextUtils;

import com.mx.syremex.util.PooledHttpClient;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class RssContentFetchThread extends Thread {
	final RssNewsReaderActivity.ReaderForPushClientView view;
	final RssNewsReaderActivity activity;
	final ReaderItemLayout holder;

    RssContentFetchThread(RssNewsReaderActivity.ReaderForPushClientView view,
			RssNewsReaderActivity activity, ReaderItemLayout holder) {
		super();
		this.view = view;
		this.activity = activity;
		this.holder = holder;
	}

	public final void run() {
		String url = this.view.activity.url;
		// With an empty URL nothing is fetched and nothing is posted, so the loading view stays as
		// it is.
		if (!TextUtils.isEmpty(url)) {
			String logMessage = "url=" + url;
			PooledHttpClient httpClient = new PooledHttpClient();

			try {
				this.view.content = httpClient.getContent(url, 3);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String resultMessage = "url=" + url + ",b=" + this.view.content;
			this.view.activity.runOnUiThread(new ContentLoadedRunnable(this));
		}
	}
}
