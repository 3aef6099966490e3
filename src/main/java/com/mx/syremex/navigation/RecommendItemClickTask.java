/*
 * Runnable that toggles one recommended site on the quick dial. It deletes the url when
 * QuickDialDb already has it, and otherwise adds it with the icon bitmap decoded from its cache
 * file. Either branch marks QuickDialManager as modified and logs an event. It then sends the
 * fragment's handler the code whose toast matches the action.
 */
package com.mx.syremex.navigation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mx.syremex.statistics.StatisticsLogger;

final class RecommendItemClickTask implements Runnable {

	final QuickDialRecommendFragment fragment;
	final String url;
	final String title;
	final String iconPath;

	RecommendItemClickTask(QuickDialRecommendFragment fragment,
						   String url, String title, String iconPath) {
		super();
		this.fragment = fragment;
		this.url = url;
		this.title = title;
		this.iconPath = iconPath;
	}
	@Override
	public final void run() {
		// a url already on the quick dial is removed, otherwise it is added
		if (QuickDialDb.existsByUrl(url)) {
			QuickDialDb.deleteByUrl(url);
			// RecommendHandler shows the delete-success toast for this code.
			fragment.handler.sendEmptyMessage(QuickDialRecommendFragment.MSG_LOAD_START);
			StatisticsLogger.getInstance();
			String logAction = "QuickDialRecommendFragment_delete_" + title;
			StatisticsLogger.logEvent();
			QuickDialManager.getInstance();
			QuickDialManager.markModified();
		} else {
			String cacheFile = QuickDialRecommendFragment.cacheFileName(iconPath);
			// decodeFile returns null when the cache file is missing or cannot be decoded, and
			// that null is passed on to the insert.
			Bitmap bm = BitmapFactory.decodeFile(cacheFile);
			long code = QuickDialDb.addQuickDialWithIcon(title, url, iconPath, bm);
			QuickDialManager.getInstance();
			QuickDialManager.markModified();
			String msg = "onItemClick result = " + code
					+ "iconPath="
					+ cacheFile;
			// RecommendHandler answers this code with the add-success toast and a quick dial
			// update broadcast.
			fragment.handler.sendEmptyMessage(QuickDialRecommendFragment.MSG_REFRESH);
			StatisticsLogger.getInstance();
			String logAction = "QuickDialRecommendFragment_add_" + title;
			StatisticsLogger.logEvent();
		}
	}

}
