/*
 * AsyncTask that sends one stats JSON body built by StatsReporter. On a background thread it
 * encodes the body, substitutes it for the %data% token in the reporter's base URL and issues a
 * GET.
 */
package com.mx.syremex.statistics;

import android.os.AsyncTask;

import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.PooledHttpClient;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

final class PostStatsTask extends AsyncTask {
	final StatsReporter	reporter;
	final String		payload;

	PostStatsTask(StatsReporter reporter, String body) {
		super();
		this.reporter = reporter;
		payload = body;
	}

	protected final Object doInBackground(Object params[]) {
		return postPayload();
	}

	private Void postPayload() {
		
		try {
			String param = AppUtils.encodeData(payload);
			// replace swaps every %data% occurrence; both base URLs that StatsReporter sets
			// contain the token once.
			String url = reporter.baseUrl.replace("%data%", param);
			PooledHttpClient client = new PooledHttpClient();
			HttpResponse response = client.get(url, 3);
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			String msg = "request response = " + code + "requestBaseUrl = " + reporter.baseUrl;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
