/*
 * Blocks captures when the animation starts. When it ends, it calls animateHide with code 6
 * instead of re-enabling captures here.
 */
package com.mx.syremex.multiwindow;

final class RefreshAnimationListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    final MultiWindowManager manager;


    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

        manager.animateHide(6);
    }


    @Override
    public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

        super.onAnimationStart(animator);
        manager.captureDisabled = true;
    }


	RefreshAnimationListener(MultiWindowManager mw) {

        super();
        manager = mw;
    }
}
