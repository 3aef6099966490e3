/*
 * Handles a tap on one banner ad: it opens the ad's URL through AdManager, reports a click event
 * with the ad's id, title and URL, and then calls reportStats. The ad is looked up in banner.ads
 * by the fixed index at tap time, so that index must still be valid in the list.
 */
package com.mx.syremex.widget;

import android.view.View;

final class AdClickListener implements View.OnClickListener {

	final MxAdBanner banner;
	
	final int index;
	
	AdClickListener(MxAdBanner banner,int index){
		
		this.banner = banner;
		this.index = index;
	}
	
	@Override
	public final void onClick(View v) {

		String log = "click ad " + index + " url = " + banner.ads.get(index).adUrl;
		AdManager.getInstance().openUrl(banner.ads.get(index).adUrl);
		AdManager.getInstance().reportEvent(AdEventType.TYPE_CLICK,
				banner.ads.get(index).adId,banner.ads.get(index).adTitle,
				banner.ads.get(index).adUrl);
					
		AdManager.getInstance().reportStats();
	}
}
