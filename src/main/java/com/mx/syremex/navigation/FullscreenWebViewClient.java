/*
 * Keeps link navigation in the activity's own WebView: it shows the loading view, loads the URL
 * itself and returns true so the WebView does not load it again.
 */
package com.mx.syremex.navigation;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FullscreenWebViewClient extends WebViewClient {
	final MxFullscreenWebviewActivity activity;

	FullscreenWebViewClient(MxFullscreenWebviewActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		String message = "override url = " + url;
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.webView.loadUrl(url);
		return true;
	}
}
