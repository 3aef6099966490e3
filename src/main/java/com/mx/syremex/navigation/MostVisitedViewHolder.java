/*
 * Holds the four child views of one most-visited row, so bindView can reach them through the row's
 * tag without searching the layout again.
 */
package com.mx.syremex.navigation;

import android.widget.ImageView;
import android.widget.TextView;

final class MostVisitedViewHolder {
	ImageView iconView;
	ImageView addStateIcon;
	final QuickDialMostVisitedFragment fragment;
	TextView titleView;
	TextView urlView;

	private MostVisitedViewHolder(QuickDialMostVisitedFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * The byte parameter is never read; it only provides a package-visible constructor beside the
	 * private one.
	 */
	MostVisitedViewHolder(QuickDialMostVisitedFragment fragment,
			byte ignored) {
		this(fragment);
	}
}
