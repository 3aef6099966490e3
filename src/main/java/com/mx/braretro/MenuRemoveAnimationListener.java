/*
 * Finishes closing an MxMenuImpl menu when its exit animation ends. It detaches menuLayout from
 * rootLayout and menuView from menuLayout, releases the menu view, and only then reports
 * onAnimationFinished.
 */
package com.mx.braretro;

import android.view.animation.Animation;

final class MenuRemoveAnimationListener implements Animation.AnimationListener {
	final MxMenuImpl owner;
	MenuRemoveAnimationListener(MxMenuImpl owner) { this.owner = owner; }

	@Override
	public final void onAnimationStart(Animation animation) {}
	@Override
	public final void onAnimationRepeat(Animation animation) {}
	
    @Override
    public final void onAnimationEnd(Animation animation) {	       
        owner.rootLayout.removeView(owner.menuLayout);
        owner.menuLayout.removeView(owner.menuView);
        owner.releaseMenuView();
        owner.onAnimationFinished();
    }
}
