/*
 * Relays ViewPager events to the home view: scroll-state changes go to handlePageScrollState, and
 * a newly selected page is selected with the flag true and then reported through onPageShown;
 * scroll offsets are ignored.
 */
package com.mx.syremex.navigation;

import android.support.v4.view.ViewPager;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
	final MxBrowserHomeView view;

	HomePageChangeListener(MxBrowserHomeView view) {
		this.view = view;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		view.handlePageScrollState(state);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		return;
	}

	@Override
	public final void onPageSelected(int index) {
		view.selectPage(index, true);
		view.onPageShown(index);
	}
}
