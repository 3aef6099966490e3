/*
 * Client view whose single child is the view the activity builds with createCloudView from the
 * list passed to the constructor.
 */
package com.mx.syremex.download;

import android.view.View;

import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;

import java.util.ArrayList;

final class DownloadListClientView extends MxClientView {
	final DownloadActivity activity;

	public DownloadListClientView(DownloadActivity downloadactivity,
			MxActivity mxactivity, ArrayList arraylist) {
		super(mxactivity);
		activity = downloadactivity;

		View view = activity.createCloudView(arraylist);
		addView(view);

	}
}
