/*
 * Keeps the media library in step with files. scanFile asks MediaScannerConnection to index one
 * path. removeFromMediaStore picks an image, audio or video remover by MIME type and runs it on
 * BackgroundExecutor, and isMediaMimeType tests the same three prefixes.
 */
package com.mx.syremex.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.mx.common.FileUtil;
import com.mx.braretro.BackgroundExecutor;

import java.util.Locale;

public final class MediaScanHelper {
	/**
	 * <br> 功能简述:主动通知媒体库更新文件 
	 * <br> 功能详细描述:手动通知media库更新某个文件
	 */
	public static void scanFile(Context context, String filePath) {
		String logMsg = "sendScanFileBroadcast filePath=" + filePath;

		// A null or empty path does nothing.
		if(!TextUtils.isEmpty(filePath)) {
			String[] paths = new String[]{filePath};
			if(paths.length != 0) {
				// Null MIME types let the scanner infer the type, and no completion callback is
				// passed.
				MediaScannerConnection.scanFile(context, paths, (String[])null, null);
			} else {
				String errorMsg = "scanFiles paths = null or paths.length=0 paths=" + paths;
			}
		}
	}

	public static void removeFromMediaStore(final Context context, String filePath) {
		String mType = FileUtil.getMimeType(filePath);
		// If FileUtil.getMimeType returns null, or a type outside the three prefixes such as
		// "text/plain", nothing is removed.
		if(mType != null) {
			// Lowercasing with Locale.US makes "Image/PNG" match "image" whatever the device
			// locale.
			mType = mType.toLowerCase(Locale.US);
			if(mType.startsWith("image")) {
				BackgroundExecutor.getInstance().execute(new ImageLibraryRemover(context, filePath));
			} else if(mType.startsWith("audio")) {
				BackgroundExecutor.getInstance().execute(new AudioLibraryRemover(context, filePath));
			} else if(mType.startsWith("video")) {
				BackgroundExecutor.getInstance().execute(new VideoLibraryRemover(context, filePath));
			}
		}
	}

	public static boolean isMediaMimeType(String mimeType) {
		boolean result = false;
		// For example, "VIDEO/mp4" gives true, while null, "" and "application/pdf" give false.
		if(!TextUtils.isEmpty(mimeType)) {
			String mType = mimeType.toLowerCase(Locale.US);
			if(mType.startsWith("image") || mType.startsWith("audio") || mType.startsWith("video")) {
				result = true;
			}
		}

		return result;
	}
}
