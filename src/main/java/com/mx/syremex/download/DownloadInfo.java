/*
 * Mutable record of one download's state, filled entirely by the constructor, with a few
 * behaviours on top. notifyCompleted announces a successful download: it fills in a missing file
 * path from the content provider, then sends either a local update broadcast or a completion
 * broadcast to DownloadReceiver, asking for a media scan in the latter case. getNextRetryTime
 * works out when a retry may start from baseTime, using either a fixed delay or a doubling backoff
 * with per-instance jitter.
 */
package com.mx.syremex.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mx.syremex.util.MediaScanHelper;
import com.mx.common.FileUtil;
import com.mx.braretro.BroadcastRegistry;

public final class DownloadInfo {
	/**
	 * Volatile, so a write on one thread is visible to reads on another without locking.
	 */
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
	/**
	 * Set once per instance to a random value from 0 to 1000 inclusive and added to the backoff
	 * base, which spreads the retry times of different downloads apart.
	 */
	public int jitter;

	public DownloadInfo(int id, String url, boolean hidden, String title,
			String filePath, String mimeType, int stage, int progress,
			int flags, int status, int retryCount, int retryDelay,
			int attempts, long baseTime, String cookie, String userAgent,
			String notificationExtras, String description, String destination,
			String referer, int priority, int visibility, boolean deleted,
			String etag, boolean roaming) {
		this.id = id;
		this.url = url;
		this.hidden = hidden;
		this.title = title;
		this.filePath = filePath;
		this.mimeType = mimeType;
		this.stage = stage;
		this.progress = progress;
		this.flags = flags;
		this.status = status;
		this.retryCount = retryCount;
		this.retryDelay = retryDelay;
		this.attempts = attempts;
		this.baseTime = baseTime;
		this.cookie = cookie;
		this.userAgent = userAgent;
		this.notificationExtras = notificationExtras;
		this.description = description;
		this.destination = destination;
		this.referer = referer;
		this.priority = priority;
		this.visibility = visibility;
		this.deleted = deleted;
		this.etag = etag;
		this.roaming = roaming;
		jitter = DownloadInitializer.random.nextInt(1001);
	}

	public final void notifyCompleted(Uri uri, Context context) {
		if (DownloadStatus.isSuccess(status)) {
			String path = null;
			// The path is looked up from the "_data" column only when it is missing; if the query
			// yields nothing it stays null, and the general broadcast branch below is taken.
			if (filePath  == null) {
				android.database.Cursor cursor = context.getContentResolver()
						.query(uri, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst())
						path = cursor.getString(cursor.getColumnIndex("_data"));
					cursor.close();
				}
				this.filePath = path;
			}
			if (filePath  != null && this.filePath.endsWith(".mx_droid_update")) {
				Intent intent = new Intent(
						"com.mx.syremex.action.update.downloaded");
				intent.putExtra("_data", filePath);
				BroadcastRegistry.getInstance().sendLocalBroadcast(intent);
			} else {

				Intent intent = new Intent(
						"android.intent.action.DOWNLOAD_COMPLETED");
				intent.setClass(context, DownloadReceiver.class);
				if (notificationExtras != null) {
					intent.putExtra("notificationextras", notificationExtras);
				}
				intent.setData(uri);
				intent.putExtra("referer", referer);
				intent.putExtra("_data", filePath);
				context.sendBroadcast(intent);
				String s1 = (new StringBuilder()).append("mFileName = ")
						.append(filePath).append("; mtype = ").append(mimeType)
						.toString();
				// A scan is requested when either the stored MIME type or the one guessed from the
				// path is a media type.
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

	public final long getNextRetryTime() {
		// A positive retryDelay is added directly to baseTime; otherwise the wait doubles with
		// each retry, e.g. jitter 500 and retryCount 2 give (500+1000)*30*2 = 90000. This product
		// is computed in int before it is added to the long.
		if (retryDelay > 0)
			return baseTime + (long) retryDelay;
		else
			return baseTime + (jitter + 1000) * 30
					* (1 << retryCount - 1);
	}

	/**
	 * The result equals flag; stage does not change it.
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
