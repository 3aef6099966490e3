/*
 * Attached to the deck's entrance animation set in DeckCallbacks. Its end only allows captures
 * again and, unlike the panel and deck listeners, sends no hide message.
 */
package com.mx.syremex.multiwindow;

final class ResetAnimationListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    final MultiWindowManager manager;


    @Override
    public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

        super.onAnimationStart(animator);
        // Blocks captures from onAnimationStart until onAnimationEnd allows them again.
        manager.captureDisabled = true;
    }


    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

        super.onAnimationEnd(animator);
        manager.captureDisabled = false;
    }


    ResetAnimationListener(MultiWindowManager mw) {

        super();
        manager = mw;
    }
}
