/*
 * Keeps captures off while a panel animation plays. At its end, message 3 is sent so the handler
 * hides the manager, and captures are allowed again.
 */
package com.mx.syremex.multiwindow;

final class PanelAnimationListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {

    final MultiWindowManager manager;


    @Override
    public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
        manager.handler.sendEmptyMessage(3);
        manager.captureDisabled = false;
    }


    @Override
    public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
        super.onAnimationStart(animator);
        // Blocks captures until onAnimationEnd clears the flag.
        manager.captureDisabled = true;
    }


    PanelAnimationListener(MultiWindowManager mw) {
        super();
        manager = mw;
    }
}
