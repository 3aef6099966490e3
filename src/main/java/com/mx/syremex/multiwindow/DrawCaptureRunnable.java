/*
 * UI-thread half of CaptureRunnable: unless an animation or deck interaction has disabled
 * captures, it draws the WebView into the preallocated bitmap and hands it to cacheThumbnail for
 * the tab.
 */
package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;
import android.graphics.Canvas;

final class DrawCaptureRunnable implements Runnable {

    final CaptureRunnable parent;

    final Bitmap bitmap;


    @Override
    public final void run() {

        if (!parent.manager.captureDisabled) {
            Canvas canvas = new Canvas(bitmap);
            parent.webView.draw(canvas);
            parent.manager.cacheThumbnail(parent.tab, bitmap);
        }
    }


    DrawCaptureRunnable(CaptureRunnable parent, Bitmap bitmap) {

        this.parent = parent;
        this.bitmap = bitmap;
    }
}
