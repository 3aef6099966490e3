/*
 * Shows the stored message as a short Toast using the callback's context; run it on a thread able
 * to show toasts.
 */
package com.mx.syremex.cloud;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

	final CloudUploadCallback callback;
	final String message;

	ToastRunnable(CloudUploadCallback callback, String message) {
		this.callback = callback;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(callback.context, message, Toast.LENGTH_SHORT).show();
	}
}
