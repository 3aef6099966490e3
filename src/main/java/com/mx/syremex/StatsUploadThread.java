package com.mx.syremex;

import com.mx.syremex.statistics.SessionTracker;

final class StatsUploadThread extends Thread {

	final ShortLivedHttpService	service;
	final String				url;

	StatsUploadThread(ShortLivedHttpService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public final void run() {
		super.run();
		if (SessionTracker.getInstance().sendTrackBlock(url)) {
			service.handler.sendEmptyMessage(1);
		} else {
			SessionTracker.getInstance().keepUnsentSessions(service.getApplicationContext(), url);
			service.handler.sendEmptyMessage(2);
		}
	}
}
