/*
 * Runnable that settles whether a recommended url counts as added and stores that flag in the
 * fragment's preferences. It then posts the flag with the image view to the handler as
 * MSG_UPDATE_LIST.
 */
package com.mx.syremex.navigation;

import android.os.Message;
import android.widget.ImageView;

import com.mx.common.Md5Util;

final class ToggleRecommendFavoriteTask implements Runnable {

	final QuickDialRecommendFragment fragment;
	final String url;
	final boolean toggle;
	final ImageView imageView;

	ToggleRecommendFavoriteTask(QuickDialRecommendFragment quickdialrecommendfragment,
								String urlStr, boolean togglestate, ImageView imageview) {
		super();
		fragment = quickdialrecommendfragment;
		url = urlStr;
		toggle = togglestate; 
		imageView = imageview;
	}

	@Override
	public final void run() {
		// Obtaining the message from the handler sets its target and what code, so sendMessage
		// below needs nothing more.
		Message msg = fragment.handler.obtainMessage(QuickDialRecommendFragment.MSG_UPDATE_LIST);
		// the favorite state is stored under the md5 of the url
		String md5id = Md5Util.md5(url.getBytes());
		boolean exist = fragment.prefs.getBoolean(md5id, false);
		// With toggle set, the stored flag is flipped without consulting the database: a stored
		// false is saved and posted as true.
		if (toggle) {
			exist = !exist;
			fragment.prefs.edit().putBoolean(md5id, exist).commit();
		} else if (QuickDialDb.existsByUrl(url)) {
			exist = true;
			fragment.prefs.edit().putBoolean(md5id, true).commit();
		} else {
			fragment.prefs.edit().putBoolean(md5id, false).commit();
			exist = false;
		}
		// The boolean is autoboxed to the Boolean that RecommendHandler unboxes.
		msg.obj = new Object[] { imageView, exist };
		fragment.handler.sendMessage(msg);
	}

}
