/*
 * Singleton that keeps the reader's local channel database in step with the news server. A refresh
 * queues news loads for each active channel and resyncs the category list. Each channel load
 * inserts unseen items, raises the section's unread count, trims old rows and may pick a new head
 * image. It also turns hot-news pushes into notifications with receipts, and starts offline
 * downloads. The single update listener and the updating flag are shared with the worker tasks
 * that call back into this object.
 */
package com.mx.syremex.navigation.reader;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.cloud.notify.BroadcastMessageInfo;
import com.mx.syremex.cloud.notify.PushClient;
import com.mx.syremex.navigation.PromotionItem;
import com.mx.syremex.navigation.PromotionManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.BitmapDecoder;
import com.mx.syremex.util.FileDownloader;
import com.mx.common.FileUtil;
import com.mx.common.PreferenceUtils;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;

public final class ReaderManager {
	/**
	 * This is the context of the first getInstance call; it is used for preferences, resources,
	 * the files directory and network checks.
	 */
	Context context;
	
	private IconCallback iconCallback;
	private ReaderUpdateListener updateListener;
	private ReaderObserver observer;

	/**
	 * Set when a refresh is submitted and cleared by ReaderDataRefreshTask when it ends, so
	 * refreshes never overlap.
	 */
	boolean updating = false;

	private static ReaderManager instance;

	/**
	 * Creates the instance lazily. Contexts passed after the first call are ignored, and
	 * ReadNewsManager gets its context only once.
	 */
	public static ReaderManager getInstance(Context context) {
		if (instance == null) {
			instance = new ReaderManager(context);
			
			ReadNewsManager.getInstance().setContext(context);
		}

		return instance;
	}

	/**
	 * The offline task is created before the auto-update check, so isOfflineDownloading has a task
	 * to ask even when auto offline is off.
	 */
	private ReaderManager(Context context) {
		this.context = context;
		
		offlineTask = new RssOfflineDownloadTask(context);
		
		boolean isEnable = ReaderUtils.isAutoOfflineEnabled(this.context);
		String msg = "setupAutoUpdate:isEnable = " +isEnable;
		if (isEnable) {
			long currentTimeMillis = System.currentTimeMillis();
			// The default is the current time, so the two values are equal only when no timestamp
			// is stored yet. That first run records the time and schedules the offline download;
			// later runs read an older value and schedule nothing.
			long lastUse = BrowserPreferences.getInstance().getLong("pref_timestamp_of_reader_last_use", currentTimeMillis);
			if (currentTimeMillis == lastUse) {
				PreferenceUtils.putLong(this.context, "pref_timestamp_of_reader_last_use", currentTimeMillis);
				ReaderUtils.scheduleOfflineDownload(this.context);
			}
		}
	}

	public final void setUpdateListener(ReaderUpdateListener updateListener) {
		// Only one listener is held, and a new one replaces the old.
		this.updateListener = updateListener;
	}
	
	public final void clearUpdateListener() {
		this.updateListener = null;
	}

	public final void refresh() {
		refreshWithCallback(null);
	}

	/**
	 * While a refresh runs, later calls are dropped, and their callbacks are never invoked.
	 */
	public final void refreshWithCallback(ReaderRefreshCallback readerCallback) {
		if (!this.updating) {
			this.updating = true;
			TaskExecutor.getInstance().execute(new ReaderDataRefreshTask(this, readerCallback));
		}
	}

	/**
	 * Synchronized so concurrent category syncs run one at a time. It returns true only when a
	 * response longer than 10 characters parsed as JSON; a null, short or malformed response
	 * returns false.
	 */
	public final synchronized boolean updateCategories() {
		try {
			String clientTag = ReaderConfig.getClientTag();
			String url = ReaderConfig.channelUrl;
			int version = getCategoryVersion(clientTag);
			// %domain% and %local_version% in the channel URL template are filled in with the
			// domain suffix and the locally stored category version.
			String replaceAll = url.replace("%domain%", ReaderConfig.getDomainSuffix()).replaceAll("%local_version%", "" + version);
			String content = FileDownloader.fetchString(BrowserConfig.getInstance().replaceUrlParams(replaceAll));
			
			if (content == null) {
				return false;
			}
			
			// The length of every response received is added to a shared counter, even when the
			// response is too short to use.
			ReaderCounters.newCount += content.length();
			
			if (content.length() > 10) {
				JSONObject json = new JSONObject(content);
				int serverVersion = Integer.parseInt(json.getString("version"));
				SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
				
				boolean newer;
				// Channels are resynced only when the server version is strictly higher. For
				// example, with 5 stored, a server version of 7 triggers a sync but 5 or 3 does
				// not.
				if (serverVersion > defaultSharedPreferences.getInt(getVersionKey(clientTag), 0)) {
					newer = true;
				} else {
					newer = false;
				}
				
				if (newer) {
					syncChannels(json.getJSONArray("channel"), ReaderConfig.getClientTag());
				} else {
					String str = clientTag + " category don't need to update.................";
				}
				
				// The server version is stored whether or not a sync ran, so a lower server
				// version replaces a higher stored one.
				PreferenceManager.getDefaultSharedPreferences(this.context).edit().putInt(getVersionKey(clientTag), serverVersion).commit();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Upserts each channel and its subsections, then deletes any stored section id the server did
	 * not send. Finally it tells the listener and sends a broadcast. A JSONException at channel
	 * level stops the rest, including the deletions and the notifications. A bad subsection is
	 * skipped on its own.
	 */
	private void syncChannels(JSONArray jsonarray, String clientTag) {
		try {
			int i = 0;
			List receivedIds = new ArrayList();
			for (int index = 0; index < jsonarray.length(); index++) {
				JSONObject channelJson = jsonarray.getJSONObject(index);
				ReaderObject readerObject = new ReaderObject(channelJson, clientTag);
				if (!ReaderDatabase.hasSection(readerObject.sectionId, clientTag)) {
					ReaderDatabase.addSection(readerObject);
				} else {
					ReaderDatabase.updateSectionInfo(readerObject);
				}
				
				receivedIds.add(readerObject.sectionId);
				if (channelJson.has("subsection")) {
					JSONArray subsections = new JSONArray(channelJson.getString("subsection"));
					for (int subIndex = 0; subIndex < subsections.length(); subIndex++) {
						try {
							JSONObject subsectionJson = subsections.getJSONObject(subIndex);
							ReaderObject subsection = new ReaderObject(subsectionJson, readerObject.sectionId, clientTag);
							// Subsections are always written with status 0, whatever the JSON
							// holds.
							subsection.status = 0;
							if (!ReaderDatabase.hasSection(subsection.sectionId, clientTag)) {
								ReaderDatabase.addSection(subsection);
							} else {
								ReaderDatabase.updateSectionInfo(subsection);
							}
							
							receivedIds.add(subsection.sectionId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			ArrayList sectionIds = ReaderDatabase.getSectionIds();
			if (sectionIds.size() > 0) {
				// Collections.copy needs a destination at least as long as the source, so the list
				// is pre-filled with nulls of the same size.
				List staleIds = new ArrayList(Arrays.asList(new Object[sectionIds.size()]));
				Collections.copy(staleIds, sectionIds);
				// What remains are the stale ids. For example, stored [a, b, c] and received [a,
				// c] leave [b] to delete. An empty channel array leaves every stored id.
				staleIds.removeAll(receivedIds);
				if (staleIds.size() > 0) {
					while (i < staleIds.size()) {
						ReaderDatabase.deleteSection((String) staleIds.get(i));
						i++;
					}
				}
			}
			
			if (this.updateListener != null) {
				this.updateListener.onChannelsUpdated();
			}
			
			Intent intent = new Intent("com.gau.go.golauncherex.gowidget.reader.updated");
			BroadcastRegistry.getInstance().sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private static String getVersionKey(String clientTag) {
		StringBuilder sb = new StringBuilder();
		sb.append("RSS_CATEGORY_VERSION_");
		sb.append(clientTag);
		return sb.toString();
	}
	
	/**
	 * Reads the same key that getVersionKey builds for the argument, but from BrowserPreferences,
	 * and defaults to 0.
	 */
	public static int getCategoryVersion(String sectionId) {
		BrowserPreferences instance = BrowserPreferences.getInstance();
		StringBuilder sb = new StringBuilder();
		sb.append("RSS_CATEGORY_VERSION_");
		sb.append(sectionId);
		return instance.getInt(sb.toString(), 0);
	}
	
	/**
	 * Downloads an item's icon to readerDir + sectionId + "_" + itemId (section "s1", item 42
	 * gives readerDir + "s1_42"). On success it records that path on the item and returns it. It
	 * returns null when the item is missing, has no icon URL, the download fails, or anything
	 * throws.
	 */
	public final String fetchIconPath(String sectionId, int itemId) {
		String result = null;
		
		Cursor queryItem = ReaderDatabase.queryItem(sectionId, itemId);
		if (queryItem != null) {
			try {
				if (queryItem.moveToFirst()) {
					String iconUrl = queryItem.getString(queryItem.getColumnIndexOrThrow("icon_url"));
					StringBuilder sb = new StringBuilder();
					sb.append(BrowserConfig.readerDir);
					sb.append(sectionId);
					sb.append("_");
					sb.append(itemId);
					String iconPath = sb.toString();
					if (!TextUtils.isEmpty(iconUrl)) {
						String imageUrl = ReaderUtils.appendImageSize(iconUrl, this.context.getString(R.string.rss_home_image_size));
						// The mode parameter is appended only when the URL already has a query
						// string after its first character. It is 3g when Wi-Fi is unavailable and
						// wifi otherwise.
						if (imageUrl != null && imageUrl.indexOf("?") > 0) {
							imageUrl = imageUrl + "&mode=" + (!AppUtils.isWifiAvailable(this.context) ? "3g" : "wifi");
						}
						if (this.iconCallback != null) {
						}
						boolean saved = FileDownloader.download(imageUrl, iconPath, null);
						
						String str2 = "fetch icon url = " + imageUrl + ",success=" + saved;
						if (!saved) {
							if (this.iconCallback != null) {
							}
						} else {
							String str3 = "icon save path = " + iconPath;
							ReaderDatabase.updateItemIconPath(sectionId, itemId, iconPath);
							if (this.iconCallback != null) {
							}
							result = iconPath;
						}
					} else if (this.iconCallback != null) {
					}
				}
			} catch (Exception e) {
				String msg = "" + e.getMessage();
			}
			finally {
				if (queryItem != null) {
					queryItem.close();
				}
			}
		}
	
		return result;
	}

	/**
	 * Chooses a head image from the first unreadCount rows of the item cursor and returns that
	 * item's id, or -1. An unreadCount of 3 examines positions 0 to 2. Rows without an icon URL,
	 * or whose download fails, are skipped.
	 */
	public final int updateChannelHead(String sectionId, int unreadCount, boolean notifyListener) {
		int headId = -1;
		Cursor queryItemsByIdDesc = ReaderDatabase.queryItemsByIdDesc(sectionId);
		try {
			// 在前unreadCount条新闻中找第一条能下载到图片的作为频道头图
			while (queryItemsByIdDesc.moveToNext() && queryItemsByIdDesc.getPosition() < unreadCount) {
				// The while condition has already moved the cursor, so getPosition is the index of
				// this row.
				int itemId = queryItemsByIdDesc.getInt(queryItemsByIdDesc.getColumnIndexOrThrow("_id"));
				String title = queryItemsByIdDesc.getString(queryItemsByIdDesc.getColumnIndexOrThrow("title"));
				String iconUrl = queryItemsByIdDesc.getString(queryItemsByIdDesc.getColumnIndexOrThrow("icon_url"));
				if (TextUtils.isEmpty(iconUrl)) {
					continue;
				}
				File cacheDir = context.getFilesDir();
				StringBuilder sb = new StringBuilder();
				sb.append(System.currentTimeMillis());
				sb.append("");
				// The temporary file is named after the current time in milliseconds, inside the
				// app files directory, and is deleted after decoding.
				String absolutePath = new File(cacheDir, sb.toString()).getAbsolutePath();
				if (TextUtils.isEmpty(iconUrl)) {
					absolutePath = null;
				} else {
					String imageUrl = ReaderUtils.appendImageSize(iconUrl, "268x228");
					boolean downloaded = FileDownloader.download(imageUrl, absolutePath, null);
					String str = "fetch icon url = " + imageUrl + ",success=" + downloaded;
					if (!downloaded) {
						absolutePath = null;
					}
				}
				
				if (TextUtils.isEmpty(absolutePath)) {
					continue;
				}
				Bitmap bitmap = BitmapDecoder.decodeFile(absolutePath, context.getResources().getDimensionPixelSize(R.dimen.rss_item_head_img_w), context.getResources().getDimensionPixelSize(R.dimen.rss_item_head_img_h));
				// If decoding fails, the section image stays unchanged, but the search still ends
				// here and this item's id is returned.
				if (bitmap != null) {
					ReaderDatabase.updateSectionImage(sectionId, AppUtils.bitmapToBytes(bitmap), title, itemId);
					String str2 = " category updated:" + sectionId + ",newstitle=" + title;
					bitmap.recycle();
				} else {
					String str3 = " category updated failed: can't decode icon for " + sectionId + ",path=" + absolutePath;
				}
				String str4 = sectionId + " find head :" + title;
				File file = new File(absolutePath);
				if (file.exists()) {
					file.delete();
				}
				headId = itemId;
				break;
			}
			// If no image was found, the first row's title and id become the head with no image
			// bytes, and -1 is still returned.
			if (headId == -1 && queryItemsByIdDesc.moveToFirst()) {
				int firstId = queryItemsByIdDesc.getInt(queryItemsByIdDesc.getColumnIndexOrThrow("_id"));
				ReaderDatabase.updateSectionImage(sectionId, null, queryItemsByIdDesc.getString(queryItemsByIdDesc.getColumnIndexOrThrow("title")), firstId);
			}
			
			if (notifyListener && this.updateListener != null) {
				// The listener is told 1 item loaded with success. The broadcast carries the
				// section id so receivers can reload that section.
				this.updateListener.onChannelLoaded(sectionId, 1, true);
			}
			
			Intent intent = new Intent("com.mx.syremex.action.news.db.changed");
			intent.putExtra("sectionId", sectionId);
			BroadcastRegistry.getInstance().sendBroadcast(intent);
		} catch (Exception e) {
			String msg = "" + e.getMessage();
			// A failure reports -1 even if a head image was already written.
			headId = -1;
		} finally {
			if (queryItemsByIdDesc != null) {
				queryItemsByIdDesc.close();
			}
		}

		return headId;
	}

	/**
	 * 得到频道列表
	 */
	protected final List<ChannelEntry> getChannelEntries(boolean forCycle) {
		// The list is synchronized because ChannelLoadTask locks on the list object itself; a
		// synchronized list uses itself as its mutex, so those blocks and its methods exclude each
		// other.
		List<ChannelEntry> list = Collections.synchronizedList(new ArrayList());
		
		int i;
		HashMap<String, Integer> firstItemIds;
		
		ArrayList<ReaderObject> arrayList;
		
		try {
			// Each entry's count comes from the per-section map: getMaxItemIds when forCycle is
			// false, getFirstItemIds over the active sections otherwise. Sections missing from the
			// map get 0.
			arrayList = ReaderDatabase.getActiveSections();
			if (!forCycle) {
				firstItemIds = ReaderDatabase.getMaxItemIds();
			} else {
				firstItemIds = ReaderDatabase.getFirstItemIds(arrayList);
			}
			
			boolean languageChanged;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
			// A language change is detected when the stored client tag differs from the current
			// one. The new tag is stored at once, so only the first call after a change sees it.
			// On a first run the default equals the current tag, so no change is seen.
			if (!preferences.getString("languageChangeKey", ReaderConfig.getClientTag()).equals(ReaderConfig.getClientTag())){
				PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("languageChangeKey", ReaderConfig.getClientTag()).commit();
				
				languageChanged = true;
			} else {
				languageChanged = false;
			}
			
			Iterator<ReaderObject> it = arrayList.iterator();

			while (it.hasNext()) {
				ReaderObject next = it.next();
				// The version field carries the keep-days setting from ReaderConfig.
				int version = ReaderConfig.getKeepDays();
				
				if (firstItemIds != null && firstItemIds.size() > 0) {
					Integer unreadCount = firstItemIds.get(next.sectionId);
					i = unreadCount != null ? unreadCount.intValue() : 0;
					// After a language change, reader-table sections start from 0 so they are
					// fetched as if new.
					if (ReaderUtils.isReaderTable(next.sectionId) && languageChanged) {
						i = 0;
					}
				} else {
					i = 0;
				}
				
				ChannelEntry channelEntry = new ChannelEntry();
				channelEntry.unreadCount = i;
				channelEntry.version = version;
				channelEntry.sectionId = next.sectionId;
				channelEntry.position = "top";
				channelEntry.autoRefresh = true;
				channelEntry.title = next.title;
				list.add(channelEntry);
			}
		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * 加载所有频道
	 */
	public final void loadAllChannels() {
		submitChannels(this.getChannelEntries(false));
	}
	
	public final void submitChannels(List<ChannelEntry> channelEntries) {
		// 5个加载任务共享同一个同步列表
		for (int i = 0; i < 5; i++) {
			// Each task removes entries from the list until it is empty, so the caller's list is
			// consumed. It must be safe to lock on, as the one from getChannelEntries is.
			String str = "i=" + i + ",size=" + channelEntries.size();
			TaskExecutor.getInstance().execute(new ChannelLoadTask(this, channelEntries));
		}
	}
	
	public final int loadChannel(String sectionId, int version, int unreadCount, String position, boolean autoRefresh) {
		// The network flag is false for this call, and the listener is notified.
		return loadChannelNews(sectionId, version, unreadCount, position, autoRefresh, false, true);
	}
	
	/**
	 * Fetches one channel's news and stores the items not yet in the database. It returns the
	 * number of new items, or -1 when the fetch fails, the server returns "[]", or anything
	 * throws. The listener hears the -1 from an empty response with success true, but hears 0 with
	 * success false after an exception.
	 */
	public final int loadChannelNews(String sectionId, int version, int unreadCount, String position, boolean autoRefresh, boolean networkFlag, boolean notifyListener) {
		int i;
		String buildNewsUrl;
		int customized;
		
		String networkType = ReaderConfig.getNetworkType(this.context, networkFlag);
		String domainSuffix = ReaderConfig.getDomainSuffix();
		
		// Reader-table sections use the customize URL. Their response wraps the data in an object
		// with section_id, title and data; other sections return a bare item array.
		if (ReaderUtils.isReaderTable(sectionId)) {
			buildNewsUrl = ReaderUtils.buildNewsUrl(ReaderConfig.customizeUrl, sectionId, version, unreadCount, networkType, position);
			customized = 1;
		} else {
			buildNewsUrl = ReaderUtils.buildNewsUrl(ReaderConfig.categoryUrl, sectionId, version, unreadCount, networkType, position);
			customized = 0;
		}
		
		String str2;
		try {
			if (notifyListener && this.updateListener != null) {
				this.updateListener.onChannelLoading(sectionId);
			}
			String content = FileDownloader.fetchString(buildNewsUrl);
			
			if (content == null || "[]".equals(content)) {
				str2 = "channel_url=" + buildNewsUrl + "," + "newcount=" + "0,url.fail";
				i = -1;
			} else {
				ReaderCounters.newCount += content.length();
				
				String title = null;
				String sectionIdReal = null;
				if (customized != 0) {
					JSONObject wrapper = new JSONObject(content);

					sectionIdReal = wrapper.getString("section_id");
					content = wrapper.getString("data");

					// When the server's section_id differs from the cached parent id, the
					// section's parent and title are rewritten and the cache is updated to match.
					if (!TextUtils.isEmpty(sectionIdReal) && !sectionIdReal.equals(ReaderDatabase.getParentId(sectionId))) {
						title = wrapper.getString("title");
						ReaderObject readerObject = new ReaderObject();
						readerObject.sectionId = sectionId;
						readerObject.parentId = sectionIdReal;
						readerObject.title = title;
						
						ReaderDatabase.updateSection(sectionId, readerObject);
						ReaderDatabase.putParentIdCache(sectionId, sectionIdReal);
					}
				}

				JSONArray jsonArray = new JSONArray(content);
				int length = jsonArray.length();
				int newCount = 0;
				
				//解析json，将数据插入相应的频道表
				for (int index = 0; index < length; index++) {
					JSONObject itemJson = jsonArray.getJSONObject(index);
					ReaderItem readerItem = new ReaderItem(itemJson, sectionId, networkType);

					// Network type "2" items have their images rewritten to local copies.
					if ("2".equals(networkType)) {
						readerItem.info = ReaderUtils.replaceImagesWithLocal(readerItem.info, domainSuffix);
					}
					
					//如果无此id的记录，则插入数据
					if (!ReaderDatabase.hasItem(readerItem.id, readerItem.sectionId)) {
						ReaderDatabase.insertItem(readerItem);
						newCount++;
					} else if ("2".equals(networkType) && "1".equals(ReaderDatabase.getItemInfoType(readerItem.id, readerItem.sectionId))) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("info", readerItem.info);
						contentValues.put("info_type", networkType);
						
						ReaderDatabase.updateItem(readerItem.id, sectionId, contentValues);
					}
				}

				str2 = "channel_url=" + buildNewsUrl + ",newcount=" + newCount + ",allcount=" + jsonArray.length();
				// Only a "top" load that brought new items changes the unread count. For example,
				// 12 items with 4 unseen add 4.
				if (newCount > 0 && "top".equals(position)) {
					StringBuilder sb = new StringBuilder();
					sb.append("UPDATE reader SET unread_count = unread_count + ");
					sb.append(newCount);
					sb.append(" WHERE section_id = '");
					// Single quotes are doubled for the SQL literal, so section a'b becomes
					// 'a''b'.
					sb.append(String.valueOf(sectionId).replace("'", "''"));
					sb.append("'");
					ReaderDatabase.execSql(sb.toString());
					
					// Trimming runs only after new items are inserted, so the section never grows
					// past the keep limit for long.
					getInstance(this.context).cleanupSection(sectionId);
					
					if (autoRefresh) {
						// Passing newCount limits the head search to the rows for the items just
						// added.
						updateChannelHead(sectionId, newCount, false);
					}
				}
				i = newCount;
			}
			
			if (notifyListener && this.updateListener != null) {
				this.updateListener.onChannelLoaded(sectionId, i, true);
			}
			
			if (notifyListener && this.observer != null) {
			}
			
			// This broadcast goes out on both the success and the empty-response paths, but not
			// after an exception.
			Intent intent = new Intent("com.gau.go.golauncherex.gowidget.channel.loaded");
			BroadcastRegistry.getInstance().sendBroadcast(intent);
		} catch (Exception e) {
			String str4 = "channel_url=" + buildNewsUrl + "," + "loads news fails,flag=" + (this.updateListener != null);
			if (notifyListener && this.updateListener != null) {
				this.updateListener.onChannelLoaded(sectionId, 0, false);
			}
			if (notifyListener && this.observer != null) {
			}
			str2 = "channel_url=" + buildNewsUrl;
			e.printStackTrace();
			i = -1;
		}

		return i;
	}

	/**
	 * Handles a hot-news push by fetching the item, storing it when its section is active, and
	 * showing it as a promotion unless it was read already. Each outcome sends a receipt: -1 when
	 * the server gives nothing, 1 otherwise. If parsing throws, no receipt is sent.
	 */
	public final void fetchHotNews(BroadcastMessageInfo messageInfo) {
		String clientTag = ReaderConfig.getClientTag();
		String maxhotUrl = ReaderConfig.maxhotUrl;
		// The %device_id% placeholder is filled with CloudUtils.currentChannel().
		String replaceAll = maxhotUrl.replace("%domain%", ReaderConfig.getDomainSuffix()).replaceAll("%device_id%", CloudUtils.currentChannel());
		String replaceUrlParams = BrowserConfig.getInstance().replaceUrlParams(replaceAll);

		String content = FileDownloader.fetchString(replaceUrlParams);
		String str2 = "fetchHotNews news url=" + replaceUrlParams + "," + "content=" + content;

		if (TextUtils.isEmpty(content)) {
			messageInfo.dealFlag = -1;
			messageInfo.dealDesc = "access server fail";
			PushClient.getInstance(this.context).sendReceipt(messageInfo);
		} else {
			try {
				// optInt gives 0 when the message content has no "no" field.
				int promotionId = new JSONObject(messageInfo.msgContent).optInt("no");
				ReaderItem readerItem = new ReaderItem(content, "1");
				
				if (TextUtils.isEmpty(readerItem.sectionId)) {
					messageInfo.dealFlag = 1;
					messageInfo.dealDesc = "news don't have sectionid";
					PushClient.getInstance(this.context).sendReceipt(messageInfo);
				} else {
					ReaderObject findSection = ReaderDatabase.findSection(readerItem.sectionId, clientTag);
					// The item is inserted only when its section exists with status 1 and does not
					// already hold the item, so a repeated push does not duplicate it.
					if (findSection != null && findSection.status == 1 && ReaderDatabase.findItem(readerItem.sectionId, readerItem.id) == null) {
						ReaderDatabase.insertItem(readerItem);
						StringBuilder sb = new StringBuilder();
						sb.append("news added to db:");
						sb.append(readerItem.title);
						String sb2 = sb.toString();
					}
					
					if (!ReadNewsManager.getInstance().hasReadNews(readerItem)) {
						String buildItemUrl = ReaderUtils.buildItemUrl(readerItem.sectionId, readerItem.id, "hot");
						PromotionItem promotionItem = new PromotionItem();
						promotionItem.pushMsgId = messageInfo.msgId;
						promotionItem.id = promotionId;
						promotionItem.title = readerItem.title;
						promotionItem.content = readerItem.summary;
						promotionItem.url = buildItemUrl;
						promotionItem.iconUrl = readerItem.notifyIcon;
						promotionItem.handleType = 2;
						promotionItem.source = "rss_push";
						promotionItem.extra = readerItem.rawJson;
						PromotionManager.getInstance(this.context).notifyItem(this.context, promotionItem);
						messageInfo.dealFlag = 1;
						PushClient.getInstance(this.context).sendReceipt(messageInfo);
						// After the notification, the item is marked read, so a later push of the
						// same item takes the already-read branch.
						ReadNewsManager.getInstance().markReaded(readerItem);
						ReadNewsManager.getInstance().clearReaded();
					} else {
						messageInfo.dealFlag = 1;
						messageInfo.dealDesc = "already readed";
						PushClient.getInstance(this.context).sendReceipt(messageInfo);
					}
				}
			} catch (Exception e) {
				String msg = "" + e.getMessage();
			}
		}
	}
	
	/**
	 * Downloads the icon, stores its bitmap bytes as the section icon for that row id, and returns
	 * the drawable. It returns null, with nothing stored, when loading fails.
	 */
	public static BitmapDrawable cacheIcon(int id, String iconUrl) {
		BitmapDrawable drawable = (BitmapDrawable) AppUtils.loadDrawable(iconUrl);
		if (drawable != null) {
			byte[] bytes = AppUtils.bitmapToBytes(drawable.getBitmap());
			ReaderDatabase.updateSectionIcon(id, bytes);
		}
		return drawable;
	}

	/**
	 * One task object is created per manager and executed again on each start.
	 */
	private RssOfflineDownloadTask offlineTask = null;

	public final void startOfflineDownload() {
		// A start is skipped while a run is already in progress.
		if (!RssOfflineDownloadTask.isRunning()) {
			TaskExecutor.getInstance().execute(this.offlineTask);
		}
	}

	public final boolean isOfflineDownloading() {
		return offlineTask == null ? false : offlineTask.isRunning();
	}
	
	/**
	 * 清理历史数据,是一个频道一个频道的清理
	 * 
	 * @param sectionId the id for which to cleanup
	 */
	public final void cleanupSection(String sectionId) {
		// Keeps the first 30 rows of the section's item cursor, except for reader_bookmark, which
		// is never trimmed. It then lowers the stored unread count to the number of items left.
		ReaderManager instance = ReaderManager.getInstance(this.context);
		
		long currentTimeMillis = System.currentTimeMillis();
		if (!sectionId.equals("reader_bookmark")) {
			//根据section id查询数据
			Cursor queryItems = ReaderDatabase.queryItems(sectionId);

			int i = 0;
			int i_del_files = 0;
			try {
				if (queryItems.getCount() <= 30) {
					String str = sectionId + " don't need clean, records in database:" + queryItems.getCount();
				} else {
					// Row 29 is the 30th row; its item_id becomes the delete threshold. With 45
					// rows, rows 30 to 44 lose their icon files and cache directories. Rows with a
					// smaller item_id are deleted from the table.
					queryItems.moveToPosition(29);
					String iconPathColumn = "icon_path";
					int index_icon_path = queryItems.getColumnIndex(iconPathColumn);

					String itemIdColumn = "item_id";
					int index_item_id = queryItems.getColumnIndex(itemIdColumn);
					int deleteItemId = queryItems.getInt(index_item_id); 

					while (queryItems.moveToNext()) {
						String iconPath = queryItems.getString(index_icon_path);
						int tmp_itemId = queryItems.getInt(index_item_id);

						if (!TextUtils.isEmpty(iconPath)) {
							File file = new File(iconPath);
							
							//如果文件存在就删除
							if (file.exists()) {
								file.delete();
								String str1 = sectionId + " file deleted:" + file.getAbsolutePath();
								i_del_files++;
							}
						} else {
							String str2 = "news " + tmp_itemId + " doesn't have icon path record";
						}

						String fileDirPath = ReaderUtils.buildCacheDir(sectionId, tmp_itemId);
						File externalCacheDir = new File(fileDirPath);
						FileUtil.deleteDir(externalCacheDir);//删除所有相关文件
						String str3 = "news detail images path " + fileDirPath + " deleted";
					}
					
					//删除第30条之前更旧的数据
					i = ReaderDatabase.deleteItems("reader_item", "item_id< " + deleteItemId + " AND section_id='" + sectionId.replace("'", "''") + "'");
				}
			} catch (Exception e) {
				String msg = "" + e.getMessage();
			} finally {
				if (queryItems != null) {
					queryItems.close();
				}
			}

			StringBuilder sb = new StringBuilder();
			sb.append(sectionId);
			sb.append(" delete records:");
			sb.append(i);
			sb.append(",files:");
			sb.append(i_del_files);
			sb.append(",time costs (ms):");
			sb.append(System.currentTimeMillis() - currentTimeMillis);
			sb.toString();
		}

		// This clamp runs for every section, bookmark included. For example, an unread count of 50
		// with 30 items left is set to 30; a missing section counts as 0.
		Cursor c = ReaderDatabase.querySectionById(sectionId);
		Cursor queryItems = ReaderDatabase.queryItems(sectionId);
		if (c != null && queryItems != null) {
			c.moveToFirst();
			int index = c.getColumnIndex("unread_count");
			int unread_count = c.getCount() > 0 ? c.getInt(index) : 0;
			int queryCount = queryItems.getCount();
			if (unread_count > queryCount) {
				ReaderUtils.updateUnreadCount(sectionId, queryCount);
			}
			c.close();
			queryItems.close();
		}
	}
}
