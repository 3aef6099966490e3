/*
 * Auto paging goes through one handler message with what 0: scheduleAutoScroll replaces any
 * pending one and stopAutoScroll drops it. The constructor swaps ViewPager's private scroller for
 * a DurationScroller built with ViewPager's own interpolator.
 */
package com.mx.syremex.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every interval, with a slower scroll for the automatic
 * steps.
 */
public class AutoScrollViewPager extends ViewPager {
    DurationScroller scroller;
    double autoScrollScale = 1.0;
    double defaultScrollScale = 1.0;
    long interval = 1500;
    private final AutoScrollHandler handler = new AutoScrollHandler(this);

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = new DurationScroller(context, null);
        }
    }

    void scrollToNextPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            // Wraps past the last page: with 3 pages, item 2 goes to (2 + 1) % 3 = 0; with one
            // page or none nothing moves.
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
        }
    }

    void scheduleAutoScroll(long delayMs) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayMs);
    }

    public void startAutoScroll() {
        // The first step waits the interval, 1500 ms unless changed, plus one scroll duration.
        scheduleAutoScroll(interval + scroller.getDuration());
    }

    public void stopAutoScroll() {
        handler.removeMessages(0);
    }
}
