/*
 * Scrolls the layer's scroll view all the way to its bottom, as a task that can be posted to run
 * later.
 */
package com.mx.syremex.navigation;

import android.widget.ScrollView;

final class LayerScrollToBottomRunnable implements Runnable {
	final MxQuickDialDragLayer layer;

	LayerScrollToBottomRunnable(MxQuickDialDragLayer layer) {
		this.layer = layer;
	}

	@Override
	public final void run() {
		layer.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
