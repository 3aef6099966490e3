/*
 * Wraps a ScaleGestureDetector listener for MxWebViewV8, forwarding every event unchanged except
 * at gesture end. The constructor resolves private zoom fields by reflection for API levels 8–10
 * and 14–17 only, so on other levels nothing is resolved and the listener just forwards.
 * onScaleEnd adjusts the zoom state first, then lets the delegate finish the gesture, then turns
 * the wide viewport back on if the state was changed.
 */
package com.mx.syremex;

import android.view.ScaleGestureDetector;
import android.webkit.WebView;

import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

import java.lang.reflect.Field;

final class PinchZoomListener implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Receives every scale callback, including onScaleEnd after adjustZoomState.
     */
    private ScaleGestureDetector.OnScaleGestureListener delegate;
    final MxWebViewV8 webView;
    /**
     * These fields stay null on API levels without a lookup, and adjustZoomState then does
     * nothing.
     */
    private Field textWrapScaleField;
    private Field previewZoomField;
    private Field pinchAnimatingField;

    public PinchZoomListener(MxWebViewV8 webview, ScaleGestureDetector.OnScaleGestureListener delegate) {
        this.webView = webview;
        this.delegate = delegate;
        try {
            // Zoom internals live on WebView up to API 10 and on the zoom manager on API 14-17
            switch (BrowserConfig.sdkInt) {
            case 8:
            case 9:
            case 10:
                textWrapScaleField = ReflectionUtil.findField(WebView.class, "mTextWrapScale");
                previewZoomField = ReflectionUtil.findField(WebView.class, "mPreviewZoomOnly");
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                assert webview.zoomManagerClass != null;
                pinchAnimatingField = ReflectionUtil.findField(webview.zoomManagerClass, "mPinchToZoomAnimating");
                textWrapScaleField = ReflectionUtil.findField(webview.zoomManagerClass, "mTextWrapScale");
                break;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return delegate.onScale(detector);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return delegate.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // The adjustment runs before the delegate so it ends the gesture with text wrap scale 50
        // and wide viewport off. For example, on API 16 with pinch animating true, the scale is
        // set to 50 and the wide viewport set false, then the delegate runs, then the wide
        // viewport is set true.
        boolean didModification = adjustZoomState();
        String msg = "mxListener onScaleEnd...didModification = " + didModification;
        delegate.onScaleEnd(detector);
        if (didModification) {
            // Both branches do the same, and on other levels didModification is always false.
            switch (BrowserConfig.sdkInt) {
            case 8:
            case 9:
            case 10:
                webView.getSettings().setUseWideViewPort(true);
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                webView.getSettings().setUseWideViewPort(true);
                break;
            }
        }
    }

    // Resets the text wrap scale and disables the wide viewport while a pinch zoom is pending
    private boolean adjustZoomState() {
        try {
            switch (BrowserConfig.sdkInt) {
            case 8:
            case 9:
            case 10:
                if (previewZoomField != null && textWrapScaleField != null) {
                    boolean isPreview = (Boolean) ReflectionUtil.getFieldValue(previewZoomField, webView);
                    if (isPreview) {
                        ReflectionUtil.setFieldValue(previewZoomField, webView, Boolean.valueOf(true));
                        ReflectionUtil.setFieldValue(textWrapScaleField, webView, Integer.valueOf(50));
                        // True is returned whether or not the wide viewport was on, so onScaleEnd
                        // then sets it to true in either case.
                        if (webView.getSettings().getUseWideViewPort()) {
                            webView.getSettings().setUseWideViewPort(false);
                        }
                        return true;
                    }
                }
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                if (pinchAnimatingField != null && textWrapScaleField != null) {
                    // The field comes from zoomManagerClass but is read from the web view's
                    // zoomManager instance.
                    Boolean pinchToZoomAnimating = (Boolean) ReflectionUtil.getFieldValue(pinchAnimatingField,
                            webView.zoomManager);
                    String msg = "pinchToZoomAnimating=" + pinchToZoomAnimating;
                    boolean shouldChangeState = pinchToZoomAnimating;
                    if (shouldChangeState) {
                        ReflectionUtil.setFieldValue(textWrapScaleField, webView.zoomManager, Integer.valueOf(50));
                        webView.getSettings().setUseWideViewPort(false);
                        return true;
                    }
                }
                break;
            }
            return false;
        } catch (ReflectionException e) {
            return false;
        }
    }
}
