/*
 * Client view that holds only the view the activity builds with createLocalView, added as its
 * single child at construction.
 */
package com.mx.syremex.download;

import android.view.View;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

final class DownloadEmptyClientView extends MxClientView {
	final DownloadActivity activity;

	public DownloadEmptyClientView(DownloadActivity downloadactivity,
			MxActivity mxactivity) {
		super(mxactivity);

		activity = downloadactivity;

		View view = activity.createLocalView();
		addView(view);
	}
}
