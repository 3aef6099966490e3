/*
 * Completes a drop. It computes the drop position from the stored touch, reports the move and
 * resets the drag. It then animates the child at that position, or tells the listener the drag
 * finished when there is nothing to animate.
 */
package com.mx.syremex.navigation;

import android.view.View;
import android.view.animation.Animation;

final class DropRunnable implements Runnable {
    final int touchX;
    final int touchY;
    final DragGridView grid;

    DropRunnable(DragGridView view, int touchX, int touchY) {
        this.grid = view;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final void run() {
        this.grid.dropPosition = DragGridView.computeDropPosition(this.grid, this.touchX, this.touchY);
        String message = "onDrop is working mDropPosition=" + this.grid.dropPosition + "  mDragSrcPosition=" + this.grid.dragSrcPosition;
        // -1 on either side marks no valid position, so no move is reported.
        if (this.grid.eventListener != null && this.grid.dragSrcPosition != -1 && this.grid.dropPosition != -1) {
            this.grid.eventListener.onItemMoved(this.grid.dragSrcPosition, this.grid.dropPosition);
        }

        this.grid.resetDrag();
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted; a target that is off screen gives null and skips the animation.
        View dropView = this.grid.getChildAt(this.grid.dropPosition - this.grid.getFirstVisiblePosition());
        float[] touchCoords = new float[]{this.grid.touchPoint.x, this.grid.touchPoint.y};
        Animation animation = DragGridView.createDropAnimation(this.grid, touchCoords, this.grid.dropPosition);
        if (animation != null && dropView != null) {
            animation.setAnimationListener(new DropAnimationListener(this));
            dropView.startAnimation(animation);
        } else if (this.grid.eventListener != null) {
            // Nothing to animate: the drag ends here.
            this.grid.eventListener.onDragFinished();
        }
    }
}
