/*
 * Client view that inflates a layout into itself and picks its own background from either the
 * app's built-in resources or the active skin, depending on the browser preference.
 */
package com.mx.syremex.download;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.SkinResources;

final class DownloadBackgroundClientView extends MxClientView {
	final DownloadActivity activity;

	public DownloadBackgroundClientView(DownloadActivity downloadactivity,
			Context context, MxActivity mxactivity) {
		super(context, mxactivity);
		activity = downloadactivity;

		LinearLayout linearlayout = (LinearLayout) ((LayoutInflater) mxactivity
				.getSystemService("layout_inflater")).inflate(
				2130968674, null);
		// The background is set on this view, not on the inflated layout; the skin path maps the
		// id through resolveId before loading it from the skin's resources.
		if (BrowserPreferences.getInstance().useDefaultSkin) {
			AppUtils.setBackground(getResources(), 2130837906, this);
		} else {
			Resources res = SkinResources.getInstance()
			.getResources2();
			SkinResources resId = SkinResources.getInstance();
			AppUtils.setBackground(res, resId.resolveId(2130837905),
					this);
		}

		addView(linearlayout);
	}
}
