package com.cyledor.cocosplay.tiny;

import android.content.Context;

/**
 * Stand-in for the Cocos Play tiny SDK's facade (outside this program). It injects nothing: the
 * SDK path is the current one that SdkPaths gives.
 */
public class CocosPlayTiny {
	public static String channel;
	private static Context context;
	private static boolean injected;

	public static Context getContext() {
		return context;
	}

	public static void injectSdk(Context context) {
		injected = SdkFileUtils.getSdkPath(context) >= 0;
	}

	public static String getCocosPlaySDKPath() {
		return SdkPaths.getCurrentSdkPath();
	}

	public static void setInjected(boolean injected) {
		CocosPlayTiny.injected = injected;
	}
}
