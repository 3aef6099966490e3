/*
 * Runs on BackgroundExecutor for video MIME types. It deletes the external video MediaStore rows
 * whose _data column matches the path given at construction.
 */
package com.mx.syremex.util;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 从视频库中删除
 */
final class VideoLibraryRemover implements Runnable {
	final Context context;
	final String path;

	VideoLibraryRemover(Context context, String filePath) {
		this.context = context;
		this.path = filePath;
	}

	public final void run() {
		int affectedRows = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] {
			path
		});
		String logMsg = "removeVideoFromLib affectedRows = " + affectedRows + ";ThreadInfo=" + Thread.currentThread();

	}
}
