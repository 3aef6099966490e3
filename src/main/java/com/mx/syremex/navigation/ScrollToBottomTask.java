/*
 * Scrolls the drag layer's scroll view to its end with fullScroll(FOCUS_DOWN), which can also move
 * focus to the bottom view.
 */
package com.mx.syremex.navigation;

import android.view.View;

final class ScrollToBottomTask implements Runnable {
    final MxQuickDialDragLayer dragLayer;

    ScrollToBottomTask(final MxQuickDialDragLayer dragLayer) {
        super();
        this.dragLayer = dragLayer;
    }

    @Override
    public final void run() {
        this.dragLayer.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
