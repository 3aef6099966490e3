/*
 * Listener with four notifications: an integer status, a text message, a name/value pair and an
 * integer progress.
 */
package com.mx.oblevia;

public interface Callback {
	
	void onStatus(int status);
	
	void onMessage(String text);

	void onPair(String name, String value);

	void onProgress(int progress);
}
