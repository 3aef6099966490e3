/*
 * When the animation ends, sends message 3 so the handler hides the manager, and allows captures
 * again; it never disables captures itself.
 */
package com.mx.syremex.multiwindow;

final class EnterAnimationListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    final MultiWindowManager manager;


    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        manager.handler.sendEmptyMessage(3);
        manager.captureDisabled = false;
    }


    EnterAnimationListener(MultiWindowManager mw) {
        super();
        manager = mw;
    }
}
