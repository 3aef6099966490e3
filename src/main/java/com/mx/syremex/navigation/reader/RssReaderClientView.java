/*
 * This base view serves both reader modes. It owns a "getbody" HandlerThread whose
 * BodyFetchHandler works off the UI thread, and it builds each article's web view in
 * createItemView. It routes volume and back keys, font size, sharing and night colors to the web
 * view held in the webView field. Subclasses set webView, override onBodyMessage and post to
 * handler, and most actions here read title, url, trackTime, shareCount and chromeClient straight
 * from the owning activity. The thread is quit on detach and rebuilt on the next attach.
 */
package com.mx.syremex.navigation.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.mx.syremex.MxWebView;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.WeChatShare;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.jsobject.JsInterface;
import com.mx.common.PreferenceUtils;

class RssReaderClientView extends MxClientView {
	final RssNewsReaderActivity activity;
	/**
	 * Worker looper for BodyFetchHandler; on detach it is replaced with a new, unstarted thread.
	 */
	private HandlerThread handlerThread = new HandlerThread("getbody");
	protected Handler handler;
	protected MxWebView webView;

	public RssReaderClientView(RssNewsReaderActivity activity, MxActivity mxActivity) {
		super(mxActivity);
		this.activity = activity;
		// Started here so that handler exists before the first attach; onAttachedToWindow then
		// finds it running and leaves it alone.
		this.handlerThread.start();
		this.handler = new BodyFetchHandler(this, this.handlerThread.getLooper());
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only a thread created by onDetachedFromWindow is still NEW, so this restarts fetching
		// after a reattach.
		if (this.handlerThread.getState() == Thread.State.NEW) {
			this.handlerThread.start();
			this.handler = new BodyFetchHandler(this, this.handlerThread.getLooper());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// quit drops queued fetches. handler keeps the dead looper until the next attach, and
		// messages sent to it in between are not handled.
		this.handlerThread.quit();
		this.handlerThread = new HandlerThread("getbody");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Android key codes 25 (volume down) and 24 (volume up) page the article, with action 0
		// being the key press. Both keys are consumed even when there is no web view.
		if (keyCode == 25 && event.getAction() == 0) {
			if (this.webView != null) {
				// false scrolls by a page step instead of jumping to the end.
				this.webView.pageDown(false);
			}
			return true;
		} else if (keyCode == 24 && event.getAction() == 0) {
			if (this.webView != null) {
				this.webView.pageUp(false);
			}
			return true;
		} else if (keyCode == 4 && event.getAction() == 0) {
			return this.activity.handleCommand(32852, null);
		}

		return false;
	}

	protected void cancelPendingMessages() {
		// Removes only queued messages with what 3; a fetch that is already running continues.
		this.handler.removeMessages(3);
	}

	protected void setFontSize(int fontSize) {
		// Needs webView set and a page that defines setFontSize.
		this.webView.loadUrl("javascript:setFontSize(" + fontSize + ")");
	}

	public boolean goBackInWebView() {
		if (this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}

		return false;
	}

	public final ReaderItemLayout createItemView(ReaderItem item, JsInterface.JsObject jsObject) {
		// trackTime marks when the page view was created.
		this.activity.trackTime = System.currentTimeMillis();
		String trackMsg = "newView postion = " + item.title + ";trackTime" + this.activity.trackTime;
		ReaderItemLayout layout = new ReaderItemLayout(this, this.activity);
		MxWebView webView = layout.webView;
		// Tag and id both hold the item's viewTag, so the page can be found by that number.
		layout.setTag(Integer.valueOf(item.viewTag));
		layout.setId(item.viewTag);
		RssReaderClientView.applyBackgroundColor(webView);
		BrowserPreferences browserPrefs = BrowserPreferences.getInstance();
		WebSettings settings = webView.getSettings();
		this.activity.startManagingBrowserSettingsObserver(settings);
		// Preferences are applied first, and the lines below then force JavaScript, images and
		// file access on, so the reader page gets them whatever the preferences say.
		browserPrefs.registerSettings(settings).update(browserPrefs, null);

		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAllowFileAccess(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setDownloadListener(new ReaderDownloadListener(this));
		// Exposed under rssRead, the name the JsObject classes report.
		webView.addJavascriptInterface(jsObject, "rssRead");
		webView.setWebViewClient(new ReaderWebViewClient(this));
		webView.onResume();
		// resumeTimers acts on all WebViews of the process, not only this one.
		webView.resumeTimers();
		webView.setWebChromeClient(this.activity.chromeClient);
		// -1 is MATCH_PARENT for both width and height.
		layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		return layout;
	}

	// cycles the font size 20 -> 28 -> 16 -> 20
	public final void toggleFontSize() {
		int fontSize = 20;
		// Any stored value other than 20 or 28, such as 16 or 24, goes back to 20.
		switch (BrowserPreferences.getInstance().getInt("rss_readmode_font_size", 20)) {
			case 20: {
				fontSize = 28;
				break;
			}
			case 28: {
				fontSize = 16;
				break;
			}
			default: {
				break;
			}
		}

		PreferenceUtils.putInt(this.activity.getApplicationContext(), "rss_readmode_font_size", fontSize);
		// Only the page held in webView gets the new size here.
		this.setFontSize(fontSize);
	}

	public void shareArticle() {
		// Nothing is shared, and shareCount stays unchanged, until both title and url are known.
		if (this.activity.title != null && this.activity.url != null) {
			AppUtils.shareText(this.getContext(), this.activity.title, this.activity.url);
			++this.activity.shareCount;
		}
	}

	public final void shareAsImage() {
		// Only urls starting with http can be shared as a picture; anything else shows a failure
		// toast.
		if (this.activity.title == null || this.activity.url == null || !this.activity.url.startsWith("http")) {
			Toast.makeText(this.activity, this.activity.getString(R.string.readmode_fail_weibo_share), Toast.LENGTH_SHORT).show();
			return;
		}

		this.webView.setDrawingCacheEnabled(true);
		this.webView.buildDrawingCache();
		Bitmap bitmap = this.webView.getDrawingCache();
		// Without a drawing cache, the app icon is sent as the picture.
		bitmap = bitmap == null ? BitmapFactory.decodeResource(this.getResources(), R.drawable.icon) : bitmap;
		// The instance is set up before the static shareWebpage call uses it.
		WeChatShare.getInstance(this.activity.getBaseContext());

		WeChatShare.shareWebpage(this.activity.title, this.activity.url, bitmap);
		this.webView.setDrawingCacheEnabled(false);
		++this.activity.shareCount;
	}

	void applyColorMode() {
		BrowserPreferences browserPrefs = BrowserPreferences.getInstance();
		String prefix = "javascript:changeColorMode(";
		// Night mode sends 0 to the page's changeColorMode, and day mode sends 1.
		int mode = browserPrefs.nightMode ? 0 : 1;
		String colorMode = prefix + mode + ")";
		if (this.webView != null) {
			RssReaderClientView.applyBackgroundColor(this.webView);
			this.webView.loadUrl(colorMode);
		}
	}

	public final void refreshColorMode() {
		// Needs webView set, because updateBackground uses it directly, unlike applyColorMode.
		this.updateBackground();
		this.applyColorMode();
	}

	/**
	 * Hook for subclasses; this base version ignores the message.
	 */
	protected void onBodyMessage(Message message) {
	}

	protected void updateBackground() {
		if (BrowserPreferences.getInstance().nightMode) {
			this.webView.setBackgroundColor(Color.parseColor("#333333"));
			return;
		}

		this.webView.setBackgroundColor(Color.parseColor("#efede9"));
	}

	protected static void applyBackgroundColor(WebView webView) {
		// A null web view is skipped; the colors match updateBackground.
		if(webView == null)
			return;
		if(BrowserPreferences.getInstance().nightMode){
			webView.setBackgroundColor(Color.parseColor("#333333"));
		}else{
			webView.setBackgroundColor(Color.parseColor("#efede9"));
		}
	}
}
