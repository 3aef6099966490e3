/*
 * Animation listener that tells the MxMenuImpl owner, through onAnimationFinished, when the menu
 * animation ends; start and repeat events are ignored.
 */
package com.mx.braretro;

import android.view.animation.Animation;

final class MenuAnimationListener implements Animation.AnimationListener {
	final MxMenuImpl owner;
	MenuAnimationListener(MxMenuImpl owner) { this.owner = owner; }
	
	@Override
	public final void onAnimationStart(Animation animation) {
        
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.onAnimationFinished();
    }
}
