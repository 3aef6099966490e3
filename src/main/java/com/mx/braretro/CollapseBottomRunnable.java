/*
 * Collapses the layout's bottom container to zero height, then turns on measuring of all children
 * and requests layout so the new height applies.
 */
package com.mx.braretro;

final class CollapseBottomRunnable implements Runnable {
    final BrowserFrameLayout layout;

    CollapseBottomRunnable(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final void run() {
        this.layout.bottomContainer.getLayoutParams().height = 0;
        this.layout.setMeasureAllChildren(true);
        this.layout.requestLayout();
    }
}
