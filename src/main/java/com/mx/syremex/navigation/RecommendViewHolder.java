/*
 * Caches the seven child views of one recommendation row. RecommendAdapter stores it as the row's
 * tag and reads it back when the row is reused.
 */
package com.mx.syremex.navigation;

import android.widget.ImageView;
import android.widget.TextView;

final class RecommendViewHolder {

	final QuickDialRecommendFragment fragment;
	ImageView iconView;
	ImageView urlIconView;
	TextView nameView;
	TextView newBadgeView;
	TextView recommendBadgeView;
	TextView descriptionView;
	TextView categoryView;
	
	private RecommendViewHolder(QuickDialRecommendFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte parameter is never read; it only provides a package-visible constructor.
	 */
	RecommendViewHolder(QuickDialRecommendFragment fragment,
									   byte ignored) {
		this(fragment);
	}
}
