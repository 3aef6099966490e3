/*
 * Timer task that runs the shared server check unless AccountManager has suspended checks. While
 * the network stays usable it schedules the next run after interval, falling back to ten minutes
 * when interval is not positive.
 */
package com.mx.oblevia;

final class NetworkCheckTask extends NetworkChecker {

	final AccountManager handler;
	
	NetworkCheckTask(AccountManager accountManager) {
		this.handler = accountManager;
	}

	@Override
	public void run() {
		if (!AccountManager.isNetworkCheckSuspended()) {
			super.run();
		} else {
			// While suspended, status is cleared and no further check is scheduled.
			status = 0;
			return;
		}
		if(isNetworkUsable()) {
			if(interval <= 0) {
				interval = 10 * 60 * 1000;
			}
			handler.scheduleNetworkCheck(interval);
		}
	}
}
