/*
 * Runnable that forwards each run to runScheduledTask on the AccountManager given at construction.
 */
package com.mx.oblevia;

final class CaptureRunnable implements Runnable {
	final AccountManager handler;
	CaptureRunnable(AccountManager accountManager) {
		this.handler = accountManager;
	}

	@Override
	public void run() {
		handler.runScheduledTask();
	}
}
