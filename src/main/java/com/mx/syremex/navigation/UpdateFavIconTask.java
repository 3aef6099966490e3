/*
 * Runnable that downloads an icon to a local path, then loads that file into the given image view
 * through QuickDialRecommendFragment.loadFavIcon.
 */
package com.mx.syremex.navigation;

import android.net.Uri;
import android.widget.ImageView;

import com.mx.syremex.util.FileDownloader;

final class UpdateFavIconTask implements Runnable {

	final QuickDialRecommendFragment fragment;
	final String iconUrl;
	final String localPath;
	final ImageView imageView;

	UpdateFavIconTask(QuickDialRecommendFragment quickdialrecommendfragment,
					  String imageUrl, String localPathStr,
					  ImageView imageview) {
		super();
		fragment = quickdialrecommendfragment;
		iconUrl = imageUrl;
		localPath = localPathStr;
		imageView = imageview;
	}

	@Override
	public final void run() {
		String msg = "asyncUpdateFavIcon from web iconUrl=" + iconUrl
				+ ";localPath=" + localPath;
		// the icon is shown from the local file once the download succeeded
		if (FileDownloader.download(Uri.decode(iconUrl), localPath, null)) {
			QuickDialRecommendFragment.loadFavIcon(fragment, localPath, imageView);
		}
	}

}
