/*
 * Places an MxBrowserMenu panel just above the activity's bottom bar, sliding up from below on
 * enter and down on exit over 180 ms, each by the panel's measured height. Each show rebuilds and
 * measures the menu, then derives the vertical offset from the parent height, the panel height and
 * the bottom bar height.
 */
package com.mx.syremex.baseui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.BrowserFrameLayout;

public final class BottomSlidePanel extends MxBrowserMenu {

	public BottomSlidePanel(BrowserFrameLayout rootView,
			PanelSlideListener listener) {
		super(rootView, listener, -1);
	}

	@Override
	protected final Animation createEnterAnimation() {
		// The distance is the measured height, so the panel has to be measured first.
		TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, this.panelLayout.getMeasuredHeight(), 0.0F);
		animation.setDuration(180L);
		return animation;
	}

	@Override
	protected final Animation createExitAnimation() {
		TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.panelLayout.getMeasuredHeight());
		animation.setDuration(180L);
		return animation;
	}

	@Override
	public final void show() {
		View tabPanelRoot = this.parentView.findViewById(R.id.tab_panel_root_weight);
		// The panel only shows when the tab panel root exists and is not gone; otherwise show does
		// nothing.
		if ((tabPanelRoot != null) && (tabPanelRoot.getVisibility() != View.GONE)) {
			buildMenu();
			measureMenu();
			MxBrowserActivity activity = (MxBrowserActivity) this.context;
			int heightPx = activity.getBottomContentView().getHeight();
			int[] location = new int[2];
			int screenHeight = AppUtils.getScreenHeight(activity);
			activity.getBottomContentView().getLocationOnScreen(location);
			// The bottom bar takes no room when it sits at the top or below the screen.
			if ((location[1] == 0) || (location[1] == screenHeight)) {
				heightPx = 0;
			}
			// Example: parent 1200, panel 400 and bar 100 give an offset of 700, so the panel sits
			// right above the bar; with the bar counted as 0 it ends at 800, on the bottom edge.
			int menuYOffset = this.parentView.getHeight() - this.panelLayout.getMeasuredHeight() - heightPx;
			// The bottom margin uses the same bar height as the offset.
			this.layoutParams.setMargins(0, 0, 0, heightPx);
			setMenuOffset(0, menuYOffset);
		}
	}
}
