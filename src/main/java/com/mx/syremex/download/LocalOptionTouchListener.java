/*
 * Switches the download screen to its local tab on touch-down, and returns false so the touched
 * view still handles the event itself.
 */
package com.mx.syremex.download;

import android.view.MotionEvent;
import android.view.View;

final class LocalOptionTouchListener implements View.OnTouchListener {
    final DownloadActivity activity;

    LocalOptionTouchListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showLocalTab();
        }
        return false;
    }
}
