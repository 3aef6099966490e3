/*
 * Extends WebView so that, on construction, the built-in zoom buttons are hidden and disabled and
 * the view registers itself with the ad blocker. Scrolling, when either paging preference is on,
 * sends page up/down state broadcasts: flags turn raw scroll positions into enter and leave events
 * near the top and bottom. On API 18, action modes are started through a wrapping callback and the
 * mode is kept in a field. updateZoomSupport does nothing here and is left for subclasses.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.BroadcastRegistry;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

import org.galvovo.android.BrowserAdBlocker;

public class MxWebView extends WebView {

    ActionMode actionMode;

    public MxWebView(Context context) {
        super(context);
        initBrowserHooks();
        // The context field is set only after initBrowserHooks has run, so the hooks must not read
        // it.
        this.context = context;
    }

    public MxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBrowserHooks();
        this.context = context;
    }

    public MxWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBrowserHooks();
        this.context = context;
    }

	@Override
	public ActionMode startActionMode(ActionMode.Callback callback) {

        if (BrowserConfig.sdkInt == 18) {
            // Only API 18 wraps the callback with this view and keeps the started mode; other
            // levels pass the callback through and leave actionMode unchanged.
            actionMode =super.startActionMode(new ActionModeCallbackWrapper(this, callback));
            return actionMode;
        } else {
            return super.startActionMode(callback);
        }
    }

    private void initBrowserHooks() {
        ZoomButtonsController zoomButtonsController = findZoomButtons();
		if (zoomButtonsController != null) {
			// The listener is cleared first, then the controls are hidden and disabled, so stray
			// zoom events have no effect.
			zoomButtonsController.setOnZoomListener(null);
			zoomButtonsController.getZoomControls().setVisibility(View.GONE);
			zoomButtonsController.getZoomControls().setEnabled(false);
		}

        // Runs for every instance, so each new view becomes the ad blocker's proxy.
        BrowserAdBlocker.getInstance().setWebViewProxy(this);
    }

    // Looks up the WebView's hidden zoom buttons controller by reflection; null if unavailable.
    private ZoomButtonsController findZoomButtons() {
        ZoomButtonsController zoomButtonsController = null;

        try {
            // Calls the no-argument WebView method; any failure, reflective or not, falls through
            // and returns null.
            zoomButtonsController = (ZoomButtonsController) ReflectionUtil.invokeMethod(
                    WebView.class, this, "getZoomButtonsController", new Class[0], new Object[0]);
        } catch (ReflectionException ex) {

        } catch (Exception ex) {
        }

        return zoomButtonsController;
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

    Context context;
	/**
	 * bottomReached and topReached are 0/1 flags; topArmed lets the near-top event fire once until
	 * the view leaves the top area again.
	 */
	private int bottomReached = 0;
	private int topReached = 1;
	private boolean topArmed = true;

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		boolean pageUpDownEnabled = BrowserPreferences.getInstance().sideToolbarEnabled;
		boolean pageUpDownAlt = BrowserPreferences.getInstance().volumeKeyPaging;

		if (pageUpDownEnabled || pageUpDownAlt) {

			// Content height is scaled to pixels, then the viewport bottom is subtracted. Example:
			// 1000 × 1.5 = 1500, height 800, scrollY 700, so 1500 − 1500 = 0, which means the
			// bottom is reached.
			final int scrolly = (int) (getContentHeight() * getScale() - (getHeight() + getScrollY()));

			// Unlike the top checks, this fires on every scroll event while at the bottom, not
			// only on arrival.
			if (scrolly == 0) {
				// Single action for goto top
				Intent intent = new Intent("com.mx.syremex.PAGE_UPDOWN_GOTOP");
				BroadcastRegistry.getInstance().broadcast(intent);
				bottomReached = 1;
			}
			else {
				// Sends "not bottom" once after leaving the bottom, then clears the flag.
				if (bottomReached == 1) {
					Intent intent = new Intent("com.mx.syremex.PAGE_UPDOWN_NOTBOTTON");
					BroadcastRegistry.getInstance().broadcast(intent);
					bottomReached = 0;
				}
			}

			int top = this.getScrollY();
			// Example trace: scrollY 50 sends GOBOTTON and disarms; 100 sends nothing; 250 sends
			// NOTTOP and rearms; 150 sends GOBOTTON again.
			if (top < 200) {
				if (topArmed) {
					Intent intent = new Intent("com.mx.syremex.PAGE_UPDOWN_GOBOTTON");
					BroadcastRegistry.getInstance().broadcast(intent);
					topReached = 1;
					topArmed = false;
				}
			}

			if (top >= 200) {
				// topReached starts at 1, so the first move past 200 sends NOTTOP even if no
				// near-top event was sent.
				if (topReached == 1) {
					Intent intent = new Intent("com.mx.syremex.PAGE_UPDOWN_NOTTOP");
					BroadcastRegistry.getInstance().broadcast(intent);
					topReached = 0;
					topArmed = true;
				}

			}
		}

	}

	public void updateZoomSupport() {

	}

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (UnsupportedOperationException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
        }
    }
}
