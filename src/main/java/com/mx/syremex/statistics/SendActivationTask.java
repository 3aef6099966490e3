/*
 * AsyncTask that reports one activation event. It asks ActivationReporter for the data string for
 * the given type, places it in the reporter's base URL and issues a GET; only an HTTP 200 makes it
 * record the type through markReported.
 */
package com.mx.syremex.statistics;

import android.content.Context;
import android.os.AsyncTask;

import com.mx.syremex.util.PooledHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;

final class SendActivationTask extends AsyncTask {
	final ActivationReporter reporter;
	final Context context;
	final int type;

	SendActivationTask(ActivationReporter reporter, Context context, int type) {
		super();
		this.reporter = reporter;
		this.context = context;
		this.type = type;
	}

	protected final Object doInBackground(Object[] params) {
		return sendActivation();
	}

	@SuppressWarnings("unused")
	private Boolean sendActivation() {
		String data = reporter.buildActivationData(context, type);
		PooledHttpClient httpClient = new PooledHttpClient();
		try {
			// The data string is inserted as buildActivationData returns it, with no encodeData
			// step here.
			String request = reporter.baseUrl.replace("%data%", data);
			
			String msg = "request = " + request;
			
			HttpResponse resopnse = httpClient.get(request, 0);
			StatusLine status = resopnse.getStatusLine();
			// Any other status, or any thrown error below, leaves the type unmarked.
			if (status.getStatusCode() == 200) {
				ActivationReporter.markReported(reporter, context, type);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			
		}
		// True is returned on every path; success shows only through markReported.
		return true;
	}
}
