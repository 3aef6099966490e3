/*
 * While a drag is in progress, scrolls the layout's container by scrollStep, up for direction 2
 * and down for direction 3, and reposts itself every 20 ms as long as scrollState is 1.
 */
package com.mx.syremex.navigation;

public final class DragScrollRunnable implements Runnable {
	final DragLayerLayout layout;

	public DragScrollRunnable(DragLayerLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		/** 拖动时按方向自动滚动，滚动状态为 1 时继续 */
		if (layout.dragging) {
			if (layout.scrollContainer != null) {
				if (layout.scrollDirection == 2) {
					int toY = layout.scrollContainer.getScrollY()
							- layout.scrollStep;
					// Clamped so scrolling up stops at the top instead of going negative.
					if (toY < 0) {
						toY = 0;
					}
					layout.scrollContainer.scrollTo(0, toY);
				}
				/** 向下滚动 */
				if (layout.scrollDirection == 3) {
					int toY = layout.scrollContainer.getScrollY()
							+ layout.scrollStep;
					layout.scrollContainer.scrollTo(0, toY);
				}
				if (layout.scrollState == 1) {
					layout.postDelayed(this, 20);
				}
			}
		}
	}
}
