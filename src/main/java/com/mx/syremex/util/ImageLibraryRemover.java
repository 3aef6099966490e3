/*
 * Deletes the rows in the external images MediaStore table whose _data column equals the given
 * path. MediaScanHelper runs it on BackgroundExecutor for image MIME types.
 */
package com.mx.syremex.util;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 从图片库中删除
 */
final class ImageLibraryRemover implements Runnable {
	final String path;
	final Context context;

	ImageLibraryRemover(Context context, String filePath) {
		this.context = context;
		this.path = filePath;
	}

	public final void run() {
		// An IllegalArgumentException from the resolver delete is printed and swallowed, so the
		// task ends without rethrowing.
		try {
			int affectRows = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] {
				path
			});
			String logMsg = "removeImageFromLib affectRows=" + affectRows + ";ThreadInfo=" + Thread.currentThread();

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
