/*
 * Fills this FrameLayout with an AutoScrollViewPager whose page transformer is built on this
 * banner, and ties its automatic paging to the window: scrolling starts when the banner is
 * attached and stops when it is detached.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner whose pages slide in vertically and advance by themselves while it is on screen.
 */
public class MxAutoScrollBanner extends FrameLayout {
    final AutoScrollViewPager pager;

    public MxAutoScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new AutoScrollViewPager(context, null);
        pager.setPageTransformer(true, new BannerPageTransformer(this));
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pager.startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        pager.stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
