/*
 * Marks the grid as animating when an animation starts and posts a DragEndRunnable for the
 * animation's duration. The move is completed by that timer; the repeat and end callbacks do
 * nothing.
 */
package com.mx.syremex.navigation;

import android.view.animation.Animation;

final class DragStartAnimationListener implements Animation.AnimationListener {
    final DragGridView grid;

    DragStartAnimationListener(DragGridView view) {
        this.grid = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        String message = "onAnimationStart flag=" + this.grid.animationTag + ",this=" + animation.toString();
        this.grid.animating = true;
        this.grid.postDelayed(new DragEndRunnable(this, animation), animation.getDuration());
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {

    }
}
