package com.mx.braretro;

import android.view.View;

final class ShowTopRunnable implements Runnable {
    final BrowserFrameLayout layout;

    ShowTopRunnable(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final void run() {
        // Making the container visible and restoring its resource height reverses a collapse.
        this.layout.topContainer.setVisibility(View.VISIBLE);
        this.layout.topContainer.getLayoutParams().height = this.layout.getResources().getDimensionPixelSize(2131361955);
        this.layout.setMeasureAllChildren(true);
        this.layout.requestLayout();
    }
}
