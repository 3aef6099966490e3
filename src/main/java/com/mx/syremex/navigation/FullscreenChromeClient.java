/*
 * Forwards each page-load progress value of the WebView, 0 to 100, to the fullscreen activity's
 * onProgress.
 */
package com.mx.syremex.navigation;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class FullscreenChromeClient extends WebChromeClient {
	final MxFullscreenWebviewActivity activity;

	FullscreenChromeClient(MxFullscreenWebviewActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		activity.onProgress(progress);
	}
}
