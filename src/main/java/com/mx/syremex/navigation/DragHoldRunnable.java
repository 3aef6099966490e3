/*
 * Deferred task for a touch held at one point. If the grid is still dragging, it runs the hold
 * handling, then starts a swap animation unless one is already running.
 */
package com.mx.syremex.navigation;

final class DragHoldRunnable implements Runnable {
    final DragGridView grid;
    float touchX;
    float touchY;

    public DragHoldRunnable(DragGridView view, float touchX, float touchY) {
        this.grid = view;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final void run() {
        if (this.grid.dragging) {
            DragGridView.onDragHold(this.grid, this.touchX, this.touchY);
            if (!this.grid.animating) {
                DragGridView.startSwapAnimation(this.grid, this.touchX, this.touchY);
            }

        }
    }
}
