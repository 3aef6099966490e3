/*
 * Makes banner pages appear to slide vertically rather than horizontally. Pages more than one page
 * away are hidden. For visible pages, translationX equals -position times the width, which cancels
 * the pager's sideways offset. translationY equals position times the height, which moves the page
 * up or down. For example, at position 0.5 on a 400 px high page the shift is 200 px down.
 */
package com.mx.syremex.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

final class BannerPageTransformer implements ViewPager.PageTransformer {

	final MxAutoScrollBanner banner;

	BannerPageTransformer(MxAutoScrollBanner banner) {

		this.banner = banner;
	}

	@Override
	public final void transformPage(View page, float position) {

		final int pageWidth  = page.getWidth();
		final int pageHeight = page.getHeight();
		if((position < -1f) || (position > 1)){
			page.setAlpha(0f);
		}else{
			
			page.setAlpha(1f);
			page.setTranslationX(pageWidth * -position);
			page.setTranslationY(pageHeight * position);
		}
  }

}
