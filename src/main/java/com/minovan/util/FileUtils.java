/*
 * Path helpers: creating folders on demand, building a plug-in's folder under the app's files
 * directory, and reading a path's usable space.
 */
package com.minovan.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

	public static File createDir(File parent, String name) {
		File dir = new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static File getFilesDir(Context context) {
		return context.getFilesDir();
	}

	/** The folder a plug-in's files unpack into, ending in '/'. */
	public static String getPluginDir(Context context, String name) {
		// For example, the name laya gives <filesDir>/plugins/laya/, with both levels created if
		// missing.
		return createDir(createDir(getFilesDir(context), "plugins"), name).getAbsolutePath() + File.separator;
	}

	public static long getSdcardFreeSpace(String path) {
		return new File(path).getUsableSpace();
	}
}
