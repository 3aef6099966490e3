/*
 * Posts a FlagResetRunnable for the animation's duration, but only when the starting animation
 * matches the grid's current animation tag. Other animations are ignored.
 */
package com.mx.syremex.navigation;

import android.view.animation.Animation;

final class FlagResetAnimationListener implements Animation.AnimationListener {
    final DragGridView grid;

    FlagResetAnimationListener(DragGridView view) {
        this.grid = view;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (this.grid.animationTag.equalsIgnoreCase(animation.toString())) {
            this.grid.postDelayed(new FlagResetRunnable(this), animation.getDuration());
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationEnd(Animation animation) {

    }
}
