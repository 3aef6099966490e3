/*
 * Keeps one process-wide holder of two inner guide pages and lets callers hide or remove them. The
 * first page can be hidden, detached from a parent, or checked for. While it is showing, the menu
 * key is reported as handled. Dismissing the second page hides and detaches it, then reapplies the
 * full-screen setting from the browser preferences.
 */
package com.mx.syremex.guide.inner;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.MxInnerGuidePage;

public final class GuideManager {
	private static GuideManager instance = null;

	private MxInnerGuidePage firstPage = null;
	private MxInnerGuidePage secondPage = null;
	private boolean isTablet = BrowserConfig.deviceType.equals("tablet10");

	private GuideManager() {
	}

	public static GuideManager getInstance() {
		if (instance == null) {
			instance = new GuideManager();
		}
		return instance;
	}

	/**
	 * Unlike removePage, this hides the first page without detaching it from a parent. Both
	 * methods drop the reference, so hasPage then returns false.
	 */
	public void destroyPage() {
		if (firstPage != null) {
			firstPage.hide();
			firstPage = null;
		}
	}

	public void removePage(ViewGroup viewGroup) {
		if (firstPage != null) {
			viewGroup.removeView(firstPage);
			firstPage = null;
		}
	}

	public boolean hasPage() {
		return firstPage != null;
	}

	/**
	 * Returns true only for the menu key while the first page is showing, so the caller can
	 * consume that press.
	 */
	public boolean handleMenuKey(final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (firstPage != null && firstPage.isShowing()) {
				return true;
			}
		}
		return false;
	}

	public void dismissSecondPage(final ViewGroup viewGroup, final Activity activity) {
		if (secondPage != null) {
			secondPage.hide();
			viewGroup.removeView(secondPage);
			secondPage = null;

			BrowserPreferences browserPref = BrowserPreferences.getInstance();
			AppUtils.applyFullScreen(activity, browserPref.completeMode);
		}
	}
}
