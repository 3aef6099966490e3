/*
 * After a tagged animation's duration, ends the grid's animation and clears the tag so nothing
 * later matches it.
 */
package com.mx.syremex.navigation;

final class FlagResetRunnable implements Runnable {
    final FlagResetAnimationListener listener;

    FlagResetRunnable(FlagResetAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.grid.endAnimation();
        this.listener.grid.animationTag = "";
    }
}
