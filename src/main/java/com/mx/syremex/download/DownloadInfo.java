package com.mx.syremex.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mx.syremex.util.MediaScanHelper;
import com.mx.common.FileUtil;
import com.mx.braretro.BroadcastRegistry;

/**
 * Mutable state of one download. Only paused is volatile, so only its writes are sure to be seen
 * across threads without locking.
 */
public final class DownloadInfo {
	public volatile boolean paused;
	public int id;
	public String url;
	public boolean hidden;
	public String title;
	public String filePath;
	public String mimeType;
	public int stage;
	public int progress;
	public int flags;
	public int status;
	public int retryCount;
	public int retryDelay;
	public int attempts;
	public long baseTime;
	public String cookie;
	public String userAgent;
	public String notificationExtras;
	public String description;
	public String destination;
	public String referer;
	public int priority;
	public int visibility;
	public boolean deleted;
	public String etag;
	public boolean roaming;
	public int jitter;

	public DownloadInfo(int id2, String url2, boolean z, String title2,
			String filePath2, String mimeType2, int stage2, int progress2,
			int flags2, int status2, int retryCount2, int retryDelay2,
			int attempts2, long baseTime2, String cookie2, String userAgent2,
			String notificationExtras2, String description2, String destination2,
			String referer2, int priority2, int visibility2, boolean deleted2,
			String etag2, boolean roaming2) {
		id = id2;
		url = url2;
		hidden = z;
		title = title2;
		filePath = filePath2;
		mimeType = mimeType2;
		stage = stage2;
		progress = progress2;
		flags = flags2;
		status = status2;
		retryCount = retryCount2;
		retryDelay = retryDelay2;
		attempts = attempts2;
		baseTime = baseTime2;
		cookie = cookie2;
		userAgent = userAgent2;
		notificationExtras = notificationExtras2;
		description = description2;
		destination = destination2;
		referer = referer2;
		priority = priority2;
		visibility = visibility2;
		deleted = deleted2;
		etag = etag2;
		roaming = roaming2;
		// Fixed per instance in the range 0 to 1000 inclusive. getNextRetryTime uses it to vary
		// the backoff between downloads.
		jitter = DownloadInitializer.random.nextInt(1001);
	}

	/**
	 * Acts only on success. Any other status does nothing.
	 */
	public final void notifyCompleted(Uri uri, Context context) {
		if (DownloadStatus.isSuccess(status)) {
			String Ufilefull = null;
			// With no path, the path is read from the "_data" column of uri and kept. It stays
			// null if the query returns no cursor or no row.
			if (filePath  == null) {
				android.database.Cursor cursor = context.getContentResolver()
						.query(uri, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst())
						Ufilefull = cursor.getString(cursor.getColumnIndex("_data"));
					cursor.close();
				}
				this.filePath = Ufilefull;
			}
			// Update packages go only to a local broadcast. They skip DownloadReceiver and the
			// media scan.
			if (filePath  != null && this.filePath.endsWith(".mx_droid_update")) {
				Intent intent2 = new Intent(
						"com.mx.syremex.action.update.downloaded");
				intent2.putExtra("_data", filePath);
				BroadcastRegistry.getInstance().sendLocalBroadcast(intent2);
			} else {

				Intent intent1 = new Intent(
						"android.intent.action.DOWNLOAD_COMPLETED");
				intent1.setClass(context, DownloadReceiver.class);
				if (notificationExtras != null) {
					intent1.putExtra("notificationextras", notificationExtras);
				}
				intent1.setData(uri);
				intent1.putExtra("referer", referer);
				intent1.putExtra("_data", filePath);
				context.sendBroadcast(intent1);
				String s1 = (new StringBuilder()).append("mFileName = ")
						.append(filePath).append("; mtype = ").append(mimeType)
						.toString();
				// Scans when either the stored mime type or the one guessed from the path is a
				// media type.
				if (MediaScanHelper.isMediaMimeType(mimeType)
						|| MediaScanHelper.isMediaMimeType(FileUtil
								.guessMimeType(filePath)))
					MediaScanHelper.scanFile(context, filePath);
			}
		} else {
			String s2 = (new StringBuilder()).append("download info uri=")
					.append(uri).append(",status = ").append(status).toString();
		}

	}

	/**
	 * A positive retryDelay wins. Otherwise the delay doubles per retry: jitter 500 and retryCount
	 * 3 give 1500 * 30 * 4 = 180000 added to baseTime.
	 */
	public final long getNextRetryTime() {
		if (retryDelay > 0)
			return baseTime + (long) retryDelay;
		else
			return baseTime + (jitter + 1000) * 30
					* (1 << retryCount - 1);
	}

	/**
	 * The result always equals flag. Stage does not change it.
	 */
	public final boolean isAllowed(boolean flag) {
		if (!flag) {
			return false;
		} else if (stage == 3) {
			// stage 3 needs no extra check
		}
		return true;
	}
}
