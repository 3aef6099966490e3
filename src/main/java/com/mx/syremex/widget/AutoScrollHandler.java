/*
 * Drives automatic page turns of an AutoScrollViewPager through message 0. It reaches the pager
 * through a WeakReference, so pending messages do not keep it alive, and a cleared reference
 * simply stops the loop. Each turn reschedules the next one, which keeps auto-scrolling going
 * until messages stop arriving.
 */
package com.mx.syremex.widget;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 对应的Handler
 */
final class AutoScrollHandler extends Handler {

	private final WeakReference<AutoScrollViewPager> pagerRef;

	public AutoScrollHandler(AutoScrollViewPager pager) {

		pagerRef = new WeakReference<AutoScrollViewPager>(pager);
	}

	@Override
	public final void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch(msg.what){
		
		case 0:
			
			final AutoScrollViewPager p = pagerRef.get();
			if (p != null) {
					
			// The auto-scroll scale is in force only while scrollToNextPage starts the scroll, so
			// other scrolls keep the default scale.
			p.scroller.setScaleFactor(p.autoScrollScale);
			p.scrollToNextPage();
			p.scroller.setScaleFactor(p.defaultScrollScale);
			// The next turn waits for the interval plus this animation's duration. For example, an
			// interval of 3000 and a duration of 600 give 3600.
			p.scheduleAutoScroll(p.interval + p.scroller.getDuration());
			}
			break;
		default:
			break;
		}
		
	}
}
