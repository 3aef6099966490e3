/*
 * Runnable that makes its view INVISIBLE and asks for a redraw; ReadModeActivity.hideCoverLayer
 * posts it to hide the cover layer one second later.
 */
package com.mx.syremex.readmode;

import android.view.View;

final class HideViewRunnable implements Runnable {

    private final ReadModeActivity activity;

    private final View view;

    HideViewRunnable(ReadModeActivity readModeActivity, View view) {
        activity = readModeActivity;
        this.view = view;
    }

    @Override
    public final void run() {
        view.setVisibility(View.INVISIBLE);
        view.postInvalidate();
    }
}
