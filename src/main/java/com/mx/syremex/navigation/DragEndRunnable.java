/*
 * Runs once a swap animation's duration has passed, posted from the start callback. If the
 * animation is still the grid's current one, it reports the move, records the new position, clears
 * the animation state and finishes the drag.
 */
package com.mx.syremex.navigation;

import android.view.animation.Animation;

final class DragEndRunnable implements Runnable {
    final Animation animation;
    final DragStartAnimationListener listener;

    DragEndRunnable(DragStartAnimationListener listener, Animation animation) {
        this.listener = listener;
        this.animation = animation;
    }

    @Override
    public final void run() {
        String message = "onAnimationEnd mDragSrcPosition=" + this.listener.grid.dragSrcPosition + " mDropPosition=" + this.listener.grid.dropPosition + ",flag=" + this.listener.grid.animationTag + ",this=" + this.animation.toString();
        // An animation whose tag has since been replaced does nothing, so only the latest
        // animation completes the move.
        if (this.listener.grid.animationTag.equalsIgnoreCase(this.animation.toString())) {
            if (this.listener.grid.eventListener != null) {
                this.listener.grid.eventListener.onItemMoved(this.listener.grid.dragSrcPosition, this.listener.grid.dropPosition);
            }

            // Both the source and the last position move to the drop slot, so the next move is
            // measured from where the item now sits.
            this.listener.grid.dragSrcPosition = this.listener.grid.lastPosition = this.listener.grid.dropPosition;
            this.listener.grid.animationTag = "";
            this.listener.grid.animating = false;
            this.listener.grid.finishDrag();
        }
    }
}
