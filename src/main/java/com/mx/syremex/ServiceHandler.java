/*
 * Routes messages for ShortLivedHttpService: codes 1 and 2, upload results from StatsUploadThread,
 * stop the service for start id arg1, and code 3 runs cleanUpStaleData.
 */
package com.mx.syremex;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {

	final ShortLivedHttpService service;

	ServiceHandler(ShortLivedHttpService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
		case 2:
			service.stopSelf(msg.arg1);
			break;
		case 3:
			ShortLivedHttpService.cleanUpStaleData(service);
			break;
		default:
			break;
		}
	}
}
