/*
 * Unchecked exception that carries the offline download task that was running when it was raised.
 */
package com.mx.syremex.navigation.reader;

final class WifiUnavailableException extends IllegalStateException {

	final RssOfflineDownloadTask task;

	public WifiUnavailableException(
			RssOfflineDownloadTask task) {
		super("Wifi is not available!!!!!");
		this.task = task;
	}
}
