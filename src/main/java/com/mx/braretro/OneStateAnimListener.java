/*
 * When an animation ends, clears the animations on the layout's top and bottom panels and moves
 * the bars to state 1. The move is animated on API levels above 15 and applied directly on older
 * ones.
 */
package com.mx.braretro;

import android.os.Build;
import android.view.animation.Animation;

final class OneStateAnimListener implements Animation.AnimationListener {
    final BrowserFrameLayout layout;

    OneStateAnimListener(BrowserFrameLayout instance) {
        this.layout = instance;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.layout.topPanel.clearAnimation();
        this.layout.bottomPanel.clearAnimation();
        // Build.VERSION.SDK is a string, so it is parsed to an int before the comparison.
        if (Integer.parseInt(Build.VERSION.SDK) > 15) {
            BrowserFrameLayout.animateBarState(this.layout, 1);
        } else {
            BrowserFrameLayout.setBarState(this.layout, 1);
        }
    }
}
