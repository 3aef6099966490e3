/*
 * Collapses the layout's top container to zero height, then turns on measuring of all children and
 * requests layout so the new height applies.
 */
package com.mx.braretro;

final class CollapseTopRunnable implements Runnable {
    final BrowserFrameLayout layout;

    CollapseTopRunnable(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final void run() {
        this.layout.topContainer.getLayoutParams().height = 0;
        this.layout.setMeasureAllChildren(true);
        this.layout.requestLayout();
    }
}
