/*
 * Forwards each candidate point that the ZXing decoder reports to ViewfinderView. The view stores
 * the point under a lock and redraws with postInvalidate, so this can be called from the decode
 * thread.
 */
package com.fenletro.app.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Shows the points the decoder finds on the viewfinder.
 */
public final class BrowserPreferenceChangeListener implements ResultPointCallback {
    private final ViewfinderView viewfinderView;

    public BrowserPreferenceChangeListener(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
