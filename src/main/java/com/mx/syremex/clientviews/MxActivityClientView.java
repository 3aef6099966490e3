/*
 * Hosts a web view that loads a fixed home URL, ignoring the requested URL. The web view gets this
 * view's chrome and page clients. Its settings are registered with the shared browser preferences
 * and updated from them right away.
 */
package com.mx.syremex.clientviews;

import android.view.MotionEvent;
import android.webkit.WebSettings;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.MxWebView;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.MxActivity;

public class MxActivityClientView extends MxBrowserClientView {
	MxWebView webView;
	private static String homeUrl = "http://m.portal.example";
	public MxActivityClientView(MxActivity activity, TabEventListener tabEventListener) {
		super(activity, tabEventListener);
		webView = new MxWebView(activity);
		webView.setWebChromeClient(new ActivityChromeClient(this));
		webView.setWebViewClient(new ActivityWebViewClient(this));
		BrowserPreferences browserPreferences = BrowserPreferences.getInstance();
		WebSettings s = webView.getSettings();
		browserPreferences.registerSettings(s).update(browserPreferences, null);
		addView(webView);
	}

	@Override
	protected void onLoadFinish() {
	}
	@Override
	protected void doLoadUrl(String url) {
		// %imei% and %country% are replaced with config values, then any remaining "=%name%"
		// placeholder becomes a full-width equals sign. Example: "a=%x%" becomes "a＝".
		url = homeUrl.replaceAll("%imei%", ""+BrowserConfig.imei).replaceAll("%country%", BrowserConfig.country).replaceAll("=%[\\w]+%", "＝");
		String query = "url=" + url;
		webView.loadUrl(url);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // On each press the web view takes focus if it lacks it, and then the event is dispatched
        // as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	if (webView != null && !webView.hasFocus()) {
        		webView.requestFocus();
        	}
        }
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void destory() {
		super.destory();
	}
}
