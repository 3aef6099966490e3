/*
 * Sends tracked session data to url on its own thread. On failure it keeps the unsent sessions for
 * a later send. Either way it posts code 1 or 2 with startId, so ServiceHandler stops that service
 * start.
 */
package com.mx.syremex;

import com.mx.syremex.statistics.SessionTracker;

final class StatsUploadThread extends Thread {

	final ShortLivedHttpService	service;
	final String				url;
	final int					startId;

	StatsUploadThread(ShortLivedHttpService service, String url, int startId) {
		this.service = service;
		this.url = url;
		this.startId = startId;
	}

	@Override
	public final void run() {
		super.run();
		if (SessionTracker.getInstance().sendTrackBlock(url)) {
			service.handler.obtainMessage(1, startId, 0).sendToTarget();
		} else {
			SessionTracker.getInstance().keepUnsentSessions(service.getApplicationContext(), url);
			service.handler.obtainMessage(2, startId, 0).sendToTarget();
		}
	}
}
