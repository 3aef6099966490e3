/*
 * Runnable that VisitCollector.collect posts onto its worker thread. It turns one page URL into an
 * encoded visit request URL and issues a single GET, printing any failure.
 */
package com.mx.syremex.statistics;

import com.mx.syremex.util.PooledHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

final class CollectUrlTask implements Runnable {
	final VisitCollector collector;
	final String url;

	CollectUrlTask(VisitCollector collector, String url) {
		this.collector = collector;
		this.url = url;
	}

	public final void run() {
		String requestUrl = VisitCollector.buildRequestUrl(url);

		PooledHttpClient httpClient = new PooledHttpClient();
		try {
			int responseCode;
			// The status code is read only for the log text. Any exception, including a null
			// response, is caught and printed, so the task never throws.
			HttpResponse response = httpClient.get(requestUrl, 3);
			StatusLine status = response.getStatusLine();
			responseCode = status.getStatusCode();

			String msg = "collectData requestUrl=" + requestUrl + "; responseCode=" + responseCode;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
