/*
 * Takes a WebView thumbnail in two steps: run allocates an empty RGB_565 bitmap of the stored
 * width and height, then posts a DrawCaptureRunnable to the UI thread, which draws the WebView
 * into it and caches it for the tab. If allocation throws, the exception is printed and no capture
 * happens.
 */
package com.mx.syremex.multiwindow;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.mx.syremex.BrowserPage;
import com.mx.braretro.BackgroundExecutor;

final class CaptureRunnable implements Runnable {

    final MultiWindowManager manager;

    final int width;

    final int height;

    final WebView webView;

    final BrowserPage tab;


    @Override
    public final void run() {

        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
            BackgroundExecutor.getInstance();
            BackgroundExecutor.postToUiThread(new DrawCaptureRunnable(this, bitmap));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    CaptureRunnable(MultiWindowManager mw, int w, int h, WebView wv, BrowserPage page) {
        manager = mw;
        width = w;
        height = h;
        webView = wv;
        tab = page;
    }
}
