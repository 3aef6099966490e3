/*
 * Deletes the rows in the external audio MediaStore table whose _data column equals the given
 * path. MediaScanHelper.removeFromMediaStore queues it on BackgroundExecutor for audio MIME types.
 */
package com.mx.syremex.util;

import android.content.Context;
import android.provider.MediaStore;

/**
 * 从音乐库中删除
 */
final class AudioLibraryRemover implements Runnable {
	final String path;
	final Context context;

	AudioLibraryRemover(Context context, String filePath) {
		this.context = context;
		this.path = filePath;
	}

	public final void run() {
		int affectedRows = context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] {
			path
		});
		String logMsg = "removeAudioFromLib affectedRows=" + affectedRows + ";ThreadInfo=" + Thread.currentThread();
	}
}
