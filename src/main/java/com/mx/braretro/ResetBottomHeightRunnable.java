/*
 * Restores the bottom container's height to the pixel size of a dimension resource, then enables
 * measuring of all children and requests layout, reversing a collapse to zero.
 */
package com.mx.braretro;

final class ResetBottomHeightRunnable implements Runnable {
    final BrowserFrameLayout layout;

    ResetBottomHeightRunnable(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final void run() {
        this.layout.bottomContainer.getLayoutParams().height = this.layout.getResources().getDimensionPixelSize(2131362542);
        this.layout.setMeasureAllChildren(true);
        this.layout.requestLayout();
    }
}
