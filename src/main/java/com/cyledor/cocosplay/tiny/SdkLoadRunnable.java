/*
 * Runs the background version check started by checkOncePerDay. After a 5 second wait, it makes up
 * to five attempts to load the SDK entry class when the current SDK file exists, then checks the
 * version with a handler-less SdkUpdater, so no listener is notified.
 */
package com.cyledor.cocosplay.tiny;

import android.content.Context;

import java.io.File;

class SdkLoadRunnable implements Runnable {
	@Override
	public void run() {
		// Held true for the whole run, including each early return path, so checkOncePerDay starts
		// no second thread meanwhile.
		SdkUpdater.checking = true;
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		File sdk = new File(SdkPaths.getCurrentSdkPath());
		if (sdk.exists()) {
			Context context = CocosPlayTiny.getContext();
			ClassLoader cLoader = context.getClassLoader();
			int count = 5;
			while (count > 0) {
				try {
					Class.forName("com.cyledor.cocosplay.CocosPlay", true, cLoader);
					break;
				} catch (ClassNotFoundException e) {
					count--;
					if (count <= 0) {
						SdkUpdater.checking = false;
						return;
					}
				}
			}
			SdkUpdater sdkUpdater = new SdkUpdater(true);
			sdkUpdater.checkVersion(SdkFileUtils.getSdkPath(CocosPlayTiny.getContext()));
		}
		SdkUpdater.checking = false;
	}
}
