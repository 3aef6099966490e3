/*
 * Background pass that, while Wi-Fi holds, loads new news for every channel, then list icons, then
 * images found in full-text articles. A static flag makes a task that starts during another run
 * return at once. Each channel with new items moves its head and queues a news.db.changed intent.
 * Losing Wi-Fi at any check throws WifiUnavailableException, which ends the pass. The success flag
 * is still set from the channels that finished.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.FileDownloader;
import com.mx.common.FileUtil;
import com.mx.braretro.MxAsyncTask;
import com.mx.braretro.BroadcastRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.load all categories/sections<br>
 * 2.fetch each category/section new length data and update its head<br>
 * 3.pre download related picture resources<br>
 */
class RssOfflineDownloadTask extends MxAsyncTask {
	/**
	 * Only set at the end of execute. With no channels it keeps its previous value, which is true
	 * at first.
	 */
	private boolean succeed = true;
	/**
	 * Success needs a share strictly above this value.
	 */
	private float successRatio = 0.8f;
	private Context context;
	private int newsCount = 0;
	private int listImageCount = 0;
	private int htmlImageCount = 0;
	/**
	 * Change intents for channels that got new items; cleared at the start of each execute.
	 */
	private ArrayList<Intent> changeIntents = new ArrayList<Intent>();
	/**
	 * Shared by all instances in the process, set on entry to execute and cleared at its end.
	 */
	private static boolean isRunning = false;

	public RssOfflineDownloadTask(Context context) {
		super(8388658);
		this.context = context;
		setEnabled(true);
	}

	public static boolean isRunning() {
		return isRunning;
	}

	/**
	 * Checks icons for at most the first channelEntry.version items; 30 items with version 10
	 * check 10. Only fetches that return a path are counted. Losing Wi-Fi throws
	 * WifiUnavailableException, which ends the whole pass in execute.
	 */
	private void loadListImages(ChannelEntry channelEntry) {
		ArrayList<ReaderItem> list = ReaderDatabase.getSectionItems(channelEntry.sectionId);
		// step 1.download title list images
		final int head = channelEntry.version;
		int end = list.size() <= head ? list.size() : head;
		String msg = "fetch news list images for " + channelEntry.sectionId;
		for (int i = 0; i < end; i++) {
			ReaderItem item = list.get(i);
			if (!AppUtils.isWifiAvailable(context)) {
				throw new WifiUnavailableException(this);
			}
			if (!TextUtils.isEmpty(item.icon)) {
				// Fetches only when the item has an icon and its thumbnail is unset or missing on
				// disk.
				if (TextUtils.isEmpty(item.thumbnailUrl) || !FileUtil.exists(item.thumbnailUrl)) {
					String localPath =
							ReaderManager.getInstance(context).fetchIconPath(item.sectionId,
									item.id);
					if (!TextUtils.isEmpty(localPath)) {
						listImageCount++;
					}
				}
			}
		}
	}

	/**
	 * Looks at the first version items only, as loadListImages does. Items whose infoType is 2
	 * have their info scanned for image sources, which are then downloaded; other items are
	 * skipped.
	 */
	private void downloadFullText(final ChannelEntry channelEntry) {
		ArrayList<ReaderItem> list = ReaderDatabase.getSectionItems(channelEntry.sectionId);
		final int head = channelEntry.version;
		int end = list.size() <= head ? list.size() : head;
		for (int i = 0; i < end; i++) {
			ReaderItem item = list.get(i);
			String msg = "";
			if ("2".equals("" + item.infoType)) {
				ArrayList<String[]> images = ReaderUtils.extractImageSources(item.info);
				msg = "img num=" + images.size();
				downloadArticleImages(item, images);
			} else {
				msg = "news don't have full text info:" + item.title;
			}
		}
	}

	/**
	 * Each pic gives a source URL and a second value that together build the cache path. Cached
	 * files are kept, and missing ones are downloaded with the item's fromUri. Only new downloads
	 * raise htmlImageCount, and Wi-Fi is checked before every image.
	 */
	private void downloadArticleImages(ReaderItem item, ArrayList<String[]> images) {
		String msg;
		String localPath;
		boolean success;
		msg = "download news images for " + item.title;
		for (String pic[] : images) {
			if (!AppUtils.isWifiAvailable(context)) {
				throw new WifiUnavailableException(this);
			}
			localPath = ReaderUtils.buildImageCachePath(item.sectionId, item.id, pic[0], pic[1]);
			success = FileUtil.exists(localPath);
			if (!success) {
				success = FileDownloader.download(pic[0], localPath, item.fromUri);
				if (success)
					htmlImageCount++;
			}
			if (success) {
				msg = "local img saved=" + localPath;
			} else {
				msg = "download img failed=" + pic;
			}
		}
	}

	@Override
	protected final void execute() {
		// Returns before touching counters or succeed.
		if (isRunning) {
			String abortLog = "task is already running,this task is aborted!!!!!" + this;
			return;
		}

		isRunning = true;

		// Counters and queued intents are reset, so a reused task reports only this run.
		newsCount = 0;
		listImageCount = 0;
		htmlImageCount = 0;
		changeIntents.clear();

		String startLog =
				"RssOfflineDownloadTask starts" + " in thread : "
						+ Thread.currentThread().getName();
		long startTime = System.currentTimeMillis();
		int taskSucceedCount = 0;
		if (AppUtils.isWifiAvailable(context)) {
			// step 1.load all categories
			final List<ChannelEntry> channels =
					ReaderManager.getInstance(context).getChannelEntries(true);
			if (channels.size() > 0) {
				try {
					// do_offline process: fetch full text or list images..
					for (final ChannelEntry entry : channels) {
						boolean taskSucceed = true;
						if (!AppUtils.isWifiAvailable(context)) {
							String wifiLog =
									"Wifi is not available when processing offline download for " +
											entry.sectionId;
							throw new WifiUnavailableException(this);
						}
						String fullTextLog =
								"offline fetch full text for " + entry.title + ",news base id="
										+ entry.unreadCount;
						// A return of -1 counts as failure; any other value is the number of items
						// fetched and is added to newsCount.
						final int category =
								ReaderManager.getInstance(context).loadChannelNews(entry.sectionId,
										entry.version, entry.unreadCount, entry.position, false,
										true, false);
						if (category != -1) {
							newsCount += category;
							fullTextLog =
									"offline fetch full text for " + entry.title + ",news getted="
											+ category;
							// Only channels that got items move their head by that count and queue
							// a change intent.
							if (category > 0) {
								// update head
								ReaderManager.getInstance(context).updateChannelHead(
										entry.sectionId, category, true);
								listImageCount++;// reuse for offline fullnews succeed count
								Intent i = new Intent("com.mx.syremex.action.news.db.changed");
								i.putExtra("sectionId", entry.sectionId);
								i.putExtra("count", category);
								changeIntents.add(i);
							}
						} else {
							fullTextLog = "offline fetch full text for " + entry.title + " failed";
							taskSucceed = false;
						}
						if (taskSucceed)
							taskSucceedCount++;
						// finally broadcast the changes
						for (Intent i : changeIntents) {
							BroadcastRegistry.getInstance().broadcast(i);
						}
					}
					// post download process:image res fetch
					for (final ChannelEntry entry : channels) {
						loadListImages(entry);
					}
					for (final ChannelEntry entry : channels) {
						downloadFullText(entry);
					}
				} catch (WifiUnavailableException e) {
					String abortLog = "Wifi is not available!!!! Abort!!! "
							+ Thread.currentThread().getName();
				} catch (Exception e) {
					String errorLog = "" + e.getMessage();
				}
				// With 10 channels, 9 successes give 0.9 > 0.8, true, while 8 give 0.8, which is
				// not above the ratio. Image fetching does not affect this.
				succeed = (float) taskSucceedCount / channels.size() > successRatio;
			}
		} else {
			// No Wi-Fi at the start counts as failure, unlike an empty channel list, which leaves
			// succeed unchanged.
			succeed = false;
			String abortLog = "Wifi is not available!!!! Abort!!! "
					+ Thread.currentThread().getName();
		}

		long stopTime = System.currentTimeMillis();
		String stopLog =
				"Rss offline download task completed......." + "task succeed=" + succeed + ","
						+ "news=" + newsCount + "," + "news list pics=" + listImageCount + ","
						+ "html pics=" + htmlImageCount + "," + "time(ms)="
						+ (stopTime - startTime);
		isRunning = false;
	}

	public final boolean isSucceed() {
		return this.succeed;
	}

}
