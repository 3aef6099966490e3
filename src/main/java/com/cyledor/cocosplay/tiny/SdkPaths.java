package com.cyledor.cocosplay.tiny;

import java.io.File;

/** Where the tiny SDK lives: <files>/cocosplay_tiny/cocosplay_sdk_<version>.jar, downloads in temp/. */
class SdkPaths {
	static final String SDK_PREFIX = "cocosplay_sdk_";
	static final String SDK_SUFFIX = ".jar";

	static String getSdkDir() {
		File dir = new File(CocosPlayTiny.getContext().getFilesDir(), "cocosplay_tiny");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	static String getTempPath() {
		return getSdkDir() + "temp";
	}

	static String getDownloadPath(int version) {
		new File(getTempPath()).mkdirs();
		return getTempPath() + File.separator + SDK_PREFIX + version + SDK_SUFFIX;
	}

	static String getSdkPath(int version) {
		return getSdkDir() + SDK_PREFIX + version + SDK_SUFFIX;
	}

	/** The newest SDK in place, or the path of version 0 when there is none. */
	static String getCurrentSdkPath() {
		return getSdkPath(Math.max(SdkFileUtils.getSdkPath(CocosPlayTiny.getContext()), 0));
	}
}
