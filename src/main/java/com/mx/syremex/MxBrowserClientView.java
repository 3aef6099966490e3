/*
 * Base class for a tab's client view. It keeps the current URL, app id, loading progress and
 * offline state, and forwards load events to the TabEventListener given at construction.
 * Subclasses supply doLoadUrl; loadUrl records the URL and then delegates to it. The notify
 * methods set progress to 0, the given value or 100, report to the listener, and refresh the back
 * and forward toolbar buttons only while this view is active. Many BrowserPage methods are empty
 * or constant defaults here. saveState and restore round-trip the URL and app id through a Bundle.
 */
package com.mx.syremex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.mx.syremex.util.FileDownloader;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxContextMenuListener;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.MxNormalPanel;
import com.mx.braretro.MxToolBar;

import java.util.Hashtable;

public abstract class MxBrowserClientView extends MxClientView implements BrowserPage, MxContextMenuListener {
	/**
	 * Distinct single-bit values, so they can be combined with | before being passed to the
	 * constructor, which stores them in mFlags.
	 */
	public static final int FLAG_SUPPORT_GATE      = 0x00000002;
	public static final int FLAG_SUPPORT_COPY      = 0x00000004;
	public static final int FLAG_SUPPORT_AS_BOOKMARK = 0x00000008;
	public static final int FLAG_SUPPORT_REFERSH = 0x00000010;
	
	private static final int UPDATE_STATUS = 1;
	private final static String LOGTAG = "MxBrowserClientView";
	static boolean mToolbarInit = false;

	/**
	 * Receives the UPDATE_STATUS message that afterActive posts with a delay.
	 */
	private Handler mHandler = new ToolbarHandler(this);
	protected boolean mSingleInstance = false;
	boolean mOffline = false;
	public String mUrl = null;
	public int mLoadingProgress = 0; // the url loading progress

	public MxBrowserClientView(MxActivity<?> activity,
			TabEventListener listener, int flags) {
		super(activity);
		
		mListener = listener;
		String msg = "### init MxBrowserClientView " + mToolbarInit;
		this.mFlags = flags;
	}

	protected abstract void doLoadUrl(String url);

	public Hashtable<String, String> getQueryData(String url) {
		Hashtable<String, String> ht = new Hashtable<String, String>();
		int pos = url.indexOf('?');
		// A '?' as the last character gives pos + 1 equal to the length, so substring yields "".
		String query = pos >= 0 ? url.substring(pos + 1) : "";
		FileDownloader.parseParams(query, ht);
		return ht;
	}

	/**
	 * Set by the constructor; stopLoading and every notify method dereference it, so it must be
	 * non-null before loading starts.
	 */
	TabEventListener mListener = null;

	public TabEventListener getClientViewListener() {
		return mListener;
	}

	public MxBrowserClientView(MxActivity<?> activity, TabEventListener listener) {
		this(activity, listener, 0);
	}

	/**
	 * Persisted together with mUrl under the key "mAppId" by saveState and restore.
	 */
	String mAppId = null;

	public void setAppId(String appId) {
		mAppId = appId;
	}

	@Override
	public String getAppId() {
		return mAppId;
	}

	/**
	 * When isFront is false, OPEN_BG_IN_NEW is used no matter what isRightBrowser says. The app id
	 * extra is always "com.mx.syremex.local".
	 */
	public void openNewUrl(String url, boolean isRightBrowser ,boolean isFront) {
		Intent intent = null;

		// When isFront is true, isRightBrowser chooses between the OPEN_IN_NEW and OPEN_CURRENT
		// actions. The intent is always addressed explicitly to MxBrowserActivity inside the
		// hosting activity's package.
		if (isRightBrowser) {
			intent = new Intent("com.mx.syremex.OPEN_IN_NEW");
		} else {
			intent = new Intent("com.mx.syremex.OPEN_CURRENT");
		}

		if (!isFront) {
			intent = new Intent("com.mx.syremex.OPEN_BG_IN_NEW");
		}
		intent.setData(Uri.parse(url));
		intent.putExtra("appid", "com.mx.syremex.local");
		intent.setClassName(getActivity(), MxBrowserActivity.class.getName());
		getActivity().startActivity(intent);
	}

	/**
	 * Always opens in the foreground.
	 */
	public void openNewUrl(String url, boolean isRightBrowser) {
		openNewUrl(url, isRightBrowser, true);
	}
	
	/**
	 * Uses the current-tab action in the foreground.
	 */
	public void openNewUrl(String url) {
		openNewUrl(url, false);
	}
	
	@Override
	public Bitmap getFavicon() {
		return null;
	}

	@Override
	public boolean isInReadMode() {
		return false;
	}

	@Override
	public String getTitle() {
		return getActivity().getResources().getString(R.string.home_page);
	}
	
	/**
	 * mUrl is set before doLoadUrl, so getUrl and any listener callback made during loading
	 * already return the new address.
	 */
	public void loadUrl(String url) {
		mUrl = url;
		doLoadUrl(url);
	}
	
	@Override
	public void stopLoading() {
		// Only reports the page as finished; unlike notifyLoadFinish, it leaves mLoadingProgress
		// unchanged and does not touch the toolbar. The second argument is true when this view is
		// not the active one.
		getClientViewListener().onPageFinished(getUrl(), !isActive());
		
	}
	
	@Override
	public String getUrl() {
		// Never returns null: an unset URL reads as "", which getDisplayText also shows.
		return mUrl == null ? "" : mUrl;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}

	@Override
	public String getDisplayText() {
		return getUrl();
	}
	
	@Override
	public void reload() {
	}

	@Override
	public String toString() {
		return super.toString() + "@" + mUrl;
	}

	
	@Override
	public boolean isSelectTextMode() {
		return false;
	}
	
	@Override
	public void cancelSelectTextMode() {
		
	}
	
	@Override
	public void selectText() {
		
	}
	
	@Override
	public void zoomIn() {
		
	}
	
	@Override
	public void zoomOut() {
		
	}
	
	public boolean supportZoom() {
		return false;
	}
	
	public void notifyUpdateProgress(int progress) {
		mLoadingProgress = progress;
		// The progress is stored first, so getLoadingProgress already matches the value the
		// listener receives.
		getClientViewListener().onProgressChanged(this, progress, !isActive());
	}
	
	public void notifyLoadStart() {
		mLoadingProgress = 0;
		TabEventListener listener = getClientViewListener();
		String url = getUrl();
		getFavicon();
		listener.onPageStarted(this, url, !isActive());
		// Toolbar buttons are refreshed only for the active view; background tabs just report to
		// the listener.
		if (isActive())
			updateToolbarStatus();
	}
	
	public void notifyLoadFinish() {
		mLoadingProgress = 100;
		getClientViewListener().onPageFinished(getUrl(), !isActive());
		// The subclass hook runs after the listener has been told the page finished and before the
		// toolbar refresh.
		onLoadFinish();
		if (isActive()) {
			updateToolbarStatus();
		}
	}
	
	protected void onLoadFinish() {
		// do nothing
	}
	
	@Override
	public void onScreenSizeChange() {
		updateToolbarStatus();
	}

	/**
	 * The bottom toolbar is always updated; the top panel update does nothing unless the device
	 * type is "tablet10".
	 */
	protected void updateToolbarStatus() {
		
		updateBottomToolbarStatus();
		updateTopPanelToolbarStatus();	
	}
	
	protected void updateTopPanelToolbarStatus() {
		// The null checks on the activity and its top content view let non-tablet layouts, or
		// layouts without a top view, return without a lookup.
		if (BrowserConfig.deviceType.equalsIgnoreCase("tablet10")
				&& getActivity() != null
				&& getActivity().getTopContentView() != null) {
			ViewGroup topView = (ViewGroup) getActivity().getTopContentView().findViewById(2131493431);
			if (topView != null) {
				MxNormalPanel top = (MxNormalPanel) topView.findViewById(2131492878);
				ImageButton btnBack = (ImageButton) top.findViewById(2130838215);
				ImageButton btnForward = (ImageButton) top.findViewById(2130838220);

				// Top panel buttons get state 1 when navigation in that direction is possible and
				// 0 when it is not.
				if (canGoBack()) {
					MxNormalPanel.setButtonState(btnBack, 1);
				} else {
					MxNormalPanel.setButtonState(btnBack, 0);
				}

				if (canForward()) {
					MxNormalPanel.setButtonState(btnForward, 1);
				} else {
					MxNormalPanel.setButtonState(btnForward, 0);
				}
			}
		}
	}

	protected void updateBottomToolbarStatus() {
		MxToolBar toolbar = (MxToolBar) getActivity().getMainFrame().findViewById(
				R.id.mx_tool_bar);
		if (toolbar != null) {
			String log = "### call updateBottomToolbarStatus toolbar.itemHasChange() :"
					+ toolbar.itemHasChange()
					+ "toolbar.getChildCount() :"
					+ toolbar.getChildCount();

			// Index 0 follows canGoBack and index 1 follows canForward; each is set to 3 when the
			// move is possible and 2 when it is not.
			if (canGoBack()) {
				toolbar.setButtonState(0, 3);
			} else {
				toolbar.setButtonState(0, 2);
			}
			if (canForward()) {
				toolbar.setButtonState(1, 3);
			} else {
				toolbar.setButtonState(1, 2);
				// When forward is not possible, slot 1 is also replaced with a button using the
				// bookmark drawable and the id 32785.
				toolbar.replaceButton(1, 32785, R.drawable.toolbar_bookmark,
						getActivity());
			}
		}
	}

	@Override
	public boolean onCreateMxContextMenu(MenuPopup menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		return false;
	}

	@Override
	public void onMxMenuItemClick(MxMenuItem item,
			ContextMenu.ContextMenuInfo menuInfo) {
		int code = item.getId();
		// Every item is handed straight to the activity's command handler by its id, with a null
		// extra argument.
		getActivity().handleCommand(item.getId(), null);
	}

	@Override
	public void afterActive() {
		super.afterActive();
		
		// Full-screen mode is turned off first; the toolbar refresh message is then posted to
		// mHandler with a 100 ms delay instead of running inline.
		getActivity().getMainFrame().setFullScreen(false);
		mHandler.sendEmptyMessageDelayed(UPDATE_STATUS, 100);
		
	}

	@Override
	public void setoffline(boolean off) {
		mOffline = off;
	}

	public boolean offline() {
		return mOffline;
	}

	@Override
	public int getLoadingProgress() {
		return mLoadingProgress;
	}

	@Override
	public void onResume() {
		updateToolbarStatus();
	}

	@Override
	public void onPause() {
		return;
	}

	@Override
	public void onActive() {
		super.onActive();
	}

	@Override
	public boolean shouldHandleUrl(CharSequence url) {
		return false;
	}

	@Override
	public void saveState(Bundle bundle) {
		// The keys must match the ones read in restore; the superclass then adds its own state to
		// the same bundle.
		bundle.putString("url", mUrl);
		bundle.putString("mAppId", mAppId);
		
		super.saveState(bundle);
	}
	
	@Override
	public boolean restore(Bundle bundle) {
		// Reads back only these two fields. A missing key yields null, and true is returned in
		// every case.
		mUrl = bundle.getString("url");
		mAppId = bundle.getString("mAppId");
		return true;
	}

	public int getMxScrollX() {
		return getScrollX();
	}
	
	public int getMxScrollY() {
		return getScrollY();
	}
	
	/**
	 * Starts as true; only setCanPerformGesture changes it.
	 */
	private boolean mCanPerformGesture = true;
	
	public void setCanPerformGesture(boolean canPerform) {
		mCanPerformGesture = canPerform;
	}
	
	public boolean canPerformGesture() {
		return mCanPerformGesture;
	}
}
