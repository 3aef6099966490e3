/*
 * Sets the top container's layout height to the pixel size of a dimension resource and enables
 * measuring of all children.
 */
package com.mx.braretro;

final class ResetTopHeightRunnable implements Runnable {
    final BrowserFrameLayout layout;

    ResetTopHeightRunnable(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final void run() {
        this.layout.topContainer.getLayoutParams().height = this.layout.getResources().getDimensionPixelSize(2131361955);
        this.layout.setMeasureAllChildren(true);
    }
}
