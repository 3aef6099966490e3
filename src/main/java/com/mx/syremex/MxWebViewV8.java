/*
 * Adds pinch-zoom handling for auto reflow. updateZoomSupport reads the reflow setting and, when
 * multitouch is present, finds the WebView's internal ScaleGestureDetector by reflection. On API
 * 8–10 the detector is a WebView field; on API 14–17 it sits inside the zoom manager. Its listener
 * is replaced with a PinchZoomListener that wraps the original listener, and pinchHooked records
 * whether this worked. dispatchTouchEvent reads the same flags: when zoom is wanted but hooking
 * failed, it forces a zoom refresh by reflection each time a secondary finger lifts. zoomManager
 * is cached and shared between the two paths, and loadUrl turns plugins on for .swf URLs.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mx.syremex.multiplesdk.WebSettingsConfigurator;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

import java.util.Locale;

public class MxWebViewV8 extends MxWebView {

    public MxWebViewV8(Context context) {
		super(context);
	}

	private boolean pinchHooked = false;
	/**
	 * zoomFeatureEnabled and pinchHooked are written only by updateZoomSupport and read by
	 * dispatchTouchEvent.
	 */
	private boolean zoomFeatureEnabled = false;

	private Object scaleDetector;

	// Wraps the WebView's internal pinch listener by reflection so scale gestures can be intercepted.
	@Override
	public final void updateZoomSupport() {
		final boolean isZoomRequired = ((WebSettingsConfigurator) BrowserPreferences.getInstance()
						.getWebSettingsConfigurator()).enableAutoReflow;

		if (!isZoomRequired) {

			// Clearing both flags here stops dispatchTouchEvent from doing its fallback refresh.
			zoomFeatureEnabled = false;
			pinchHooked = false;
			return;
		}

		zoomFeatureEnabled = true;
		final PackageManager packageManager = getContext().getPackageManager();
		final WebSettings webSettings = getSettings();

		// The result is true exactly when the device reports multitouch, whatever the zoom
		// settings.
		final boolean canZoom = packageManager.hasSystemFeature("android.hardware.touchscreen.multitouch")
						|| (packageManager.hasSystemFeature("android.hardware.touchscreen.multitouch") && webSettings
										.supportZoom() && webSettings.getBuiltInZoomControls());

		if (!canZoom) {
			// Leaves zoomFeatureEnabled true and pinchHooked at whatever it held before.
			return;
		}

		// Reset before the attempt so every early break reports failure.
		pinchHooked = false;
		final int sdkInt = BrowserConfig.sdkInt;
		try {
			// Only API 8–10 and 14–17 are hooked; any other level, including 11–13 and 18 and up,
			// reports no hook.
			switch (sdkInt) {
				case 8:
				case 9:
				case 10: {
					Object mScaleDetector = ReflectionUtil.getField(WebView.class, this, "mScaleDetector");

					if (mScaleDetector == null || !(mScaleDetector instanceof ScaleGestureDetector)) {
						pinchHooked = false;
						break;
					}

					Object mListener = ReflectionUtil.getField(ScaleGestureDetector.class, mScaleDetector, "mListener");

					if (mListener == null
									|| (!(mListener instanceof ScaleGestureDetector.OnScaleGestureListener))) {
						pinchHooked = false;
						break;
					}

					ScaleGestureDetector.OnScaleGestureListener delegate = (ScaleGestureDetector.OnScaleGestureListener) mListener;
					PinchZoomListener pinchZoomListener = new PinchZoomListener(this, delegate);
					// The original listener stays reachable through the wrapper, which replaces it
					// in the detector.
					ReflectionUtil.setField(ScaleGestureDetector.class, mScaleDetector, "mListener",
									pinchZoomListener);
					pinchHooked = true;

					break;
				}
				case 14:
				case 15:
				case 16:
				case 17:
					// Stored in the field so dispatchTouchEvent can reuse it without another
					// lookup.
					zoomManager = findZoomManager();

					if (zoomManager == null) {
						pinchHooked = false;
						break;
					}

					zoomManagerClass = zoomManager.getClass();
					scaleDetector = ReflectionUtil.getField(zoomManagerClass, zoomManager, "mScaleDetector");

					if (scaleDetector == null || !(scaleDetector instanceof ScaleGestureDetector)) {
						pinchHooked = false;
						break;
					}

					Object listener = ReflectionUtil.getField(ScaleGestureDetector.class, scaleDetector, "mListener");

					if (listener == null
									|| (!(listener instanceof ScaleGestureDetector.OnScaleGestureListener))) {
						pinchHooked = false;
						break;
					}

					ScaleGestureDetector.OnScaleGestureListener scaleListener = (ScaleGestureDetector.OnScaleGestureListener) listener;
					PinchZoomListener pinchZoomListener = new PinchZoomListener(this, scaleListener);
					ReflectionUtil.setField(ScaleGestureDetector.class, scaleDetector, "mListener",
									pinchZoomListener);
					pinchHooked = true;
					break;
				default:
					pinchHooked = false;
					break;
			}
		}
		catch (Exception e) {
			// Any reflection failure, such as a missing field, leaves the hook off and enables the
			// touch fallback.
			pinchHooked = false;
		}
	}

	@Override
	public void loadUrl(String url) {
		if (url != null && !"".equals(url)) {
			// The default-locale lowercase matches ".SWF" too; plugins stay on after such a load
			// because nothing here turns them off.
			if (url.toLowerCase(Locale.getDefault()).endsWith(".swf")) {
				getSettings().setPluginState(WebSettings.PluginState.ON);
			}
		}
		try {
			// Load exceptions are logged and not passed to the caller.
			super.loadUrl(url);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// When the pinch listener could not be hooked, refreshes the zoom scale once a secondary pointer is lifted.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = false;

		try {
			// A null-pointer error from the base dispatch is ignored, and the event then reports
			// as not handled.
			result = super.dispatchTouchEvent(event);
		}
		catch (NullPointerException e) {

		}
		final String msg = "webview dispatchTouchEvent action=" + event.getAction();

		// True when a non-last finger lifts, ending a pinch, while zoom is wanted but the detector
		// hook failed.
		if (zoomFeatureEnabled && !pinchHooked && event.getPointerCount() > 1
						&& ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)) {
			try {
				final int sdkInt = BrowserConfig.sdkInt;
				switch (sdkInt) {
					case 8:
					case 9:
					case 10:
						Class<?>[] paramTypes = new Class<?>[] { float.class, boolean.class, boolean.class };
						// Reapplies the current scale through the hidden setter with both boolean
						// flags true.
						Object[] paramValues = new Object[] { getScale(), true, true };
						ReflectionUtil.invokeMethod(WebView.class, this, "setNewZoomScale",
										paramTypes, paramValues);

						break;
					case 14:
					case 15:
					case 16:
					case 17:
						// Wide viewport is turned off before the zoom manager refreshes its scale.
						getSettings().setUseWideViewPort(false);
						// Looked up lazily when updateZoomSupport stored none.
						if (zoomManager == null) {
							zoomManager = findZoomManager();
						}
						ReflectionUtil.invokeMethod(zoomManager, "refreshZoomScale", new Class[] { boolean.class },
										new Object[] { true });
						break;
					default:
						break;
				}
			}
			catch (Exception e) {
				// Fallback failures are ignored; the earlier dispatch result is still returned.
				final String exc = "" + e.getMessage();
			}
		}
		return result;
	}

	Object zoomManager;

	Class<? extends Object> zoomManagerClass;

	// Returns the WebView's internal zoom manager, or null below API 14.
	private Object findZoomManager() throws ReflectionException {
		// API 16 and up keep the zoom manager inside the WebView's provider object, so two
		// reflective reads are needed; API 14–15 keep it on WebView itself. Reflection errors go
		// to the caller.
		if (BrowserConfig.sdkInt >= 16) {

			Object mZoomManager;
			Object mProvider;

			mProvider = ReflectionUtil.getField(WebView.class, this, "mProvider");

			mZoomManager = ReflectionUtil.getField(mProvider.getClass(), mProvider, "mZoomManager");
			return mZoomManager;
		} else if (BrowserConfig.sdkInt >= 14) {
			Object mZoomManager = ReflectionUtil.getField(android.webkit.WebView.class, this, "mZoomManager");
			return mZoomManager;

		}
		return null;
	}
}
