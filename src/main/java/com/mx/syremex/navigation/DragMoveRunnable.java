/*
 * Deferred task that passes a stored touch point, truncated to int pixels, to the grid's drag-move
 * handler.
 */
package com.mx.syremex.navigation;

final class DragMoveRunnable implements Runnable {
    final DragGridView grid;
    float touchX;
    float touchY;

    public DragMoveRunnable(DragGridView view, float touchX, float touchY) {
        this.grid = view;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final void run() {
        DragGridView.handleDragMove(this.grid, (int) this.touchX, (int) this.touchY);
    }
}
