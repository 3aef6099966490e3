/*
 * Supplies the banner's pager with one ad image view per page, with the page count taken from
 * banner.getAdCount. instantiateItem asks the banner to create the view for a position, adds it to
 * the container and returns the view itself as the page key. Because the key is the view,
 * isViewFromObject can match them by identity and destroyItem can remove the key directly from the
 * container.
 */
package com.mx.syremex.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * PagerAdapter that shows the ad images of the banner.
 */
final class AdPagerAdapter extends PagerAdapter {
	
	final MxAdBanner banner;

	AdPagerAdapter(MxAdBanner banner) {

		super();
		this.banner = banner;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final int getCount() {

		return banner.getAdCount();
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, 
			Object object) {

		container.removeView((View) object);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {

		ImageView view = banner.createAdView(position);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		String log = "ad img width = "  + view.getWidth() + ", banner width" + banner.getWidth();

		// The view is inserted at child index 0 with full width and wrap-content height.
		container.addView(view, 0, params);
		return view;
	} 
}
