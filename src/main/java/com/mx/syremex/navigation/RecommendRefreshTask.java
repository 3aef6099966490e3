/*
 * Runnable that defers QuickDialRecommendFragment.refreshRecommendList for one fragment to
 * whatever thread runs it.
 */
package com.mx.syremex.navigation;

final class RecommendRefreshTask implements Runnable {

	final QuickDialRecommendFragment fragment;

	RecommendRefreshTask(QuickDialRecommendFragment quickdialrecommendfragment) {
		super();
		fragment = quickdialrecommendfragment;
	}

	@Override
	public final void run() {
		QuickDialRecommendFragment.refreshRecommendList(fragment);
	}

}
