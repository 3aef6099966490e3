package com.mx.syremex.navigation;

final class ScrollToBottomTask implements Runnable {
    final MxQuickDialDragLayer dragLayer;

    ScrollToBottomTask(final MxQuickDialDragLayer dragLayer) {
        super();
        this.dragLayer = dragLayer;
    }

    @Override
    public final void run() {
        // 130 is View.FOCUS_DOWN, so this scrolls the view to its bottom.
        this.dragLayer.scrollView.fullScroll(130);
    }
}
