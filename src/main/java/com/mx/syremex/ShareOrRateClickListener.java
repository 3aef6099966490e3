/*
 * Serves both the rate and share entries of the ad block popup, choosing by the clicked view's id;
 * any other id does nothing.
 */
package com.mx.syremex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ShareOrRateClickListener implements View.OnClickListener {
    ShareOrRateClickListener(BrowserDialogs instance, Context context) {
        mInstance = instance;
        mContext = context;
    }

    private final BrowserDialogs mInstance;
    private final Context mContext;

    @Override
    public void onClick(View v) {
        int id = v.getId();
    	// The rate link opens a market details page for this package. If no app can handle it, the
    	// exception is caught and logged, so the tap does nothing.
    	if(R.id.mx_ad_info_rate == id) {
			Intent intent = new Intent();
			intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else if(R.id.mx_ad_info_share == id) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.app_name)
			+ mContext.getString(R.string.m_browser_alert_ad_info_download_tip));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A chooser lets the user pick the target app for a text made of the app name followed
			// by the download tip.
			mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.mx_browser_popup_share)));
		}
    }
}
