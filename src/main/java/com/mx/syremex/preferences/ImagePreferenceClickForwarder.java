package com.mx.syremex.preferences;

import android.view.View;

/**
 * Class to forward onClick() calls to an {@link ImagePreference}'s click
 * listener.
 */
/* package */final class ImagePreferenceClickForwarder implements View.OnClickListener {
	final ImagePreference preference;

	/**
	 * Constructs a new forwarder.
	 *
	 * @param preference The preference containing the click listener to which to
	 * forward {@link #onClick} calls.
	 */
	ImagePreferenceClickForwarder(final ImagePreference preference) {
		super();
		this.preference = preference;
	}

	@Override
	public final void onClick(final View view) {
		if (this.preference.clickListener != null) {
			this.preference.clickListener.onClick(view);
		}
	}
}
