/*
 * Singleton that keeps the local quick-dial table in step with a downloaded quickdial resource
 * file and queues icon downloads. syncQuickDial parses the file into quickDialList through
 * QuickDialXmlHandler and compares it with the rows QuickDialDb returns by id and by host. It then
 * inserts, updates or deletes rows and collects the entries whose icons must be fetched.
 * Preference keys built from "quic_dial_new", the user id and the language record the synced
 * resource version, whether a first sync finished, and whether the user edited the list.
 * moveAnonymousData copies rows from the default database once per signed-in user and remaps
 * folder ids.
 */
package com.mx.syremex.navigation;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;
import com.mx.syremex.ResourceUpdateManager;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskExecutor;
import com.mx.braretro.xml.ResourceStreamReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public final class QuickDialManager {

	private static QuickDialManager instance;
	

	/**
	 * Items from the last successful parse of the resource file. replaceQuickDialList replaces
	 * them as a whole, and they are cleared when the saved language stops matching.
	 */
	private ArrayList<QuickDialItemData> quickDialList = new ArrayList<QuickDialItemData>();

	/**
	 * One value shared by every observer entry, because only the weak keys of the map are used.
	 */
	private final Object lock = new Object();
	
	private QuickDialManager() {
	}

	public static QuickDialManager getInstance() {
		if(instance == null) {
			instance = new QuickDialManager();
		}
		return instance;
	}
	
	/**
	 * The observer is held only through a weak key, so it stays registered only while something
	 * else references it. Each registration also queues a full QuickDialSyncTask on the background
	 * executor.
	 */
	public final void registerObserver(Context context, QuickDialObserver observer) {
		observers.put(observer, lock);
		BackgroundExecutor.getInstance().execute(new QuickDialSyncTask(this, context));
	}
	
	public final void notifyObservers() {
		for (Object observer : observers.keySet()) {
		}
	}
	
	/**
	 * Uses executeLater to run fetchMissingIcons through a QuickDialRefreshTask.
	 */
	public final void scheduleIconFetch() {
		BackgroundExecutor.getInstance().executeLater(new QuickDialRefreshTask(this));
	}
	
	private WeakHashMap<QuickDialObserver, Object> observers = new WeakHashMap<QuickDialObserver, Object>();
	
	/**
	 * Synchronized on the manager, so sync tasks queued by several registrations run one at a
	 * time. Nothing happens when no language was saved for the quickdial resource.
	 */
	public final synchronized void syncQuickDial(Context context) {
		
		String language = BrowserConfig.getDefaultLanguage();
		
		ResourceUpdateManager mgr = ResourceUpdateManager.getInstance();
		String savedLanguage = mgr.getSavedLanguage("quickdial");
		if(!TextUtils.isEmpty(savedLanguage)) {
			// After a language switch, the parsed list and the carousel items are wiped and the
			// method returns without importing the new file.
			if(!savedLanguage.equals(language)) {
				quickDialList.clear();
				QuickDialDb.deleteAllCarouselItems();
				return;
			}
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			AccountManager.init();
			String uid = AccountManager.getUserId();
			mgr = ResourceUpdateManager.getInstance();
			int resVer = mgr.getSavedVersion("quickdial", language);
			// The resource version last synced for this user and language, or -1 if none was
			// synced, so a saved resource version of 0 or more triggers the first sync.
			int localVer = sp.getInt("quic_dial_new" + uid + language + "ver", -1);

			HashMap<Integer, QuickDialItemData> localItems = QuickDialDb.getSourceItemsByLanguage(savedLanguage);
			if (QuickDialManager.DEBUG) {
				Log.d(QuickDialManager.TAG, "resVersion=" + resVer + ",localVersion=" + localVer);
			}
			if (!shouldUpdate(resVer, localVer, localItems)) {
				return;
			}
			//解析服务器返回的quickdial.xml,若成功添加到mQuickDialList
			loadQuickDialFile();
			if (QuickDialManager.DEBUG) {
				Log.d(QuickDialManager.TAG, "parseQuickDialXMl is working : mQuickDialList.size(): " + quickDialList.size());
			}
			// If the list is empty after loading, nothing is written, not even the version
			// preferences, so the next call tries again.
			if(quickDialList.size()>0) {
				ArrayList<QuickDialEntry> iconItems = new ArrayList<QuickDialEntry>();
				//查询本地已经存在的resource
				HashMap<String, QuickDialItemData> quickDialOld = QuickDialDb.getSourceItemsByHost();
				if (QuickDialManager.DEBUG) {
					Log.d(QuickDialManager.TAG, "quickDialOld size:" + quickDialOld.size());
				}

				// Next slot for new "top" items while the user has edited the list; these items
				// get 0, 1, 2 in file order.
				int top = 0;
				// This branch runs when getSourceItemsByHost finds no rows. The id-keyed
				// localItems then decides between insert and update.
				if(quickDialOld.isEmpty()) {//本地没有resource,全部新增并修改option
					boolean isFirst = false;
					// True once a sync has finished for this user and language; the end of this
					// method sets it.
					isFirst = sp.getBoolean("quic_dial_new" + uid + language, false);
					if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "local quickDial size=" + localItems.size());
					// Removes local rows whose host no longer appears in the file, before any
					// inserts happen.
					deleteLocalItemsMissingFromServer(localItems);
					// On a first sync with no local items, shiftPositions is called once with the
					// parsed count. The items are then inserted with their file positions.
					if(!isFirst && localItems.isEmpty()) {
						QuickDialDb.shiftPositions(quickDialList.size());
					}
					for(int i=0; i<quickDialList.size(); i++) {
						QuickDialItemData item = quickDialList.get(i);
						if (!isFirst && localItems.isEmpty()) {// 第一次将xml中的内容插入到db
							QuickDialDb.insertQuickDialItem(item);
							if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "insertQuickDialFromXMl FirstTimeInsert quickDial:"+item.title+",id="+item.quickDialId+",top = "+item.align+",pos="+item.position);
						} else {
							// For a new server item on an edited list, top items take 0, 1, ...
							// and the others go after the current maximum. On an unedited list the
							// item takes its file index. For example, with an edited list whose
							// maximum position is 9, a top item gets 0 and an end item gets 10.
							if (!localItems.containsKey(item.quickDialId)) {// 存放xml中新增的资源
								if(isModified()) {
									if("top".equals(item.align)) {
										item.position = top ++;
									} else {
										item.position = QuickDialDb.getMaxPosition()+1;
									}
								} else {
									item.position = i;
								}
								item.flag = 1;
								QuickDialDb.insertQuickDialItem(item, true);
								if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "add new quickDial:"+item.title+",id="+item.quickDialId+",top = "+item.align+",sort="+item.sort+",pos="+item.position);
							} else {
								QuickDialItemData itemOld = localItems.get(item.quickDialId);
								// Items the user removed locally are never revived or updated.
								if (itemOld.locallyDeleted) {
									continue;
								}
								// A deleted row is restored at the end when the server renamed it,
								// for example old title "News" and new title "Daily News". A
								// deleted row whose title only differs in case stays deleted.
								if(itemOld.deleted && !itemOld.title.equalsIgnoreCase(item.title)) {
									item.deleted = false;
									item.position = QuickDialDb.getMaxPosition()+1;
								}
								// Rows are left untouched when the server item lacks a URL or
								// title. The last flag is true only while the user has not edited
								// the list.
								if (!TextUtils.isEmpty(item.url) && !TextUtils.isEmpty(item.title)) {
									QuickDialDb.updateQuickDialItem(item, itemOld.rowId, !isModified());
								}
								// A changed icon URL clears the stored icon and queues a download
								// for that row. An unchanged or empty URL keeps the current icon.
								if(!TextUtils.isEmpty(item.iconUrl) && !item.iconUrl.equals(itemOld.iconUrl)) {
									ContentValues values = new ContentValues();
									values.putNull("icon");
									QuickDialDb.updateQuickDial(values, itemOld.rowId);
									iconItems.add(new QuickDialEntry(itemOld.rowId, item.iconUrl, item.url));
								}
								if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "update quickDial:"+item.title+",id="+item.quickDialId+",top = "+item.align+",sort="+item.sort+", position="+item.position);
							}
						}
					}
				} else{//本地存在resource,判断新增+修改,待删除
					// filter out items that need update first
					List<String> modifiedUrls = new ArrayList<String>();
					// For each existing host, the first parsed item with the same host and
					// language overwrites the row but keeps its deleted flag, parent folder and
					// position. A same-host item in another language is recorded in modifiedUrls
					// instead.
					for (Map.Entry<String, QuickDialItemData> entry : quickDialOld.entrySet()) {
						String host = entry.getKey();
						QuickDialItemData itemOld = entry.getValue();
						// which item to update?
						for(int j=0; j<quickDialList.size(); j++) {
							QuickDialItemData item = quickDialList.get(j);
							String itemHost = Uri.parse(item.url).getHost();
							if (itemHost != null && itemHost.equals(host)) {
								if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "itemOld:"+itemOld.toString());
								if(item.language.equals(itemOld.language)) {// same language: update the existing row
									item.deleted = itemOld.deleted;
									item.parentId = itemOld.parentId;
									item.position = itemOld.position;
									QuickDialDb.updateQuickDialItem(item, itemOld.rowId, false);
									// Deleted rows get their data refreshed but no icon download.
									if (!item.deleted) {
										iconItems.add(new QuickDialEntry(itemOld.rowId, item.iconUrl, item.url));
									}
									if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "update old quickDial resource "+itemOld.title+",new id="+item.quickDialId+",item.deleted="+item.deleted);
									break;
								} else {// same host, different language
									modifiedUrls.add(item.url);
								}
							}
						}
					}
					
					// Items whose host already has a row are skipped unless the language check
					// recorded them. So only new hosts and items in another language are inserted
					// here.
					for(int i=0; i<quickDialList.size(); i++) {
						QuickDialItemData item = quickDialList.get(i);
						if(quickDialOld.containsKey(Uri.parse(item.url).getHost()) && !modifiedUrls.contains(item.url)) {
							if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "old quickDial resources don't contain new item,insert as deleted:"+item.title+",id="+item.quickDialId);
							continue;
						}
						QuickDialDb.insertQuickDialItem(item);
						if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "old quickDial resources don't contain new item:"+item.title+",id="+item.quickDialId);
					}
					/** delete items missing from server */
					deleteLocalItemsMissingFromServer(localItems);
					QuickDialDb.broadcastQuickDialUpdated();
				}
				if(iconItems.size() > 0) {
					// These downloads use the base FavIconUpdateTask; carousel icons use
					// IconDownloadTask instead.
					TaskExecutor.getInstance().execute(new FavIconUpdateTask(iconItems));
				}
				// The completion flag goes to BrowserPreferences and the version to the default
				// SharedPreferences. Both keys contain the user id and language, so each account
				// and language syncs on its own.
				BrowserPreferences.getInstance().putBoolean("quic_dial_new"+uid+language, true);//更新sync成功标识
				sp.edit().putInt("quic_dial_new"+uid+language+"ver", resVer).commit();
			}
		}
	}
	
	/**
	 * Matches by URL host, not by id. A local row survives if any parsed item shares its host: a
	 * row for a.test/x stays when the file lists a.test/y. Locally deleted rows are skipped; the
	 * other missing rows go through deleteByRowId(rowId, true).
	 */
	private void deleteLocalItemsMissingFromServer(HashMap<Integer, QuickDialItemData> localItems) {
        HashMap<String, QuickDialItemData> hostMap = new HashMap<String, QuickDialItemData>();
        for(int i=0; i<quickDialList.size(); i++) {
            QuickDialItemData item = quickDialList.get(i);
            String urlHost = Uri.parse(item.url).getHost();
            hostMap.put(urlHost, item);
        }

        for(Integer itemKey: localItems.keySet()) {
            QuickDialItemData item = localItems.get(itemKey);
            String urlHost = Uri.parse(item.url).getHost();
            if(!hostMap.containsKey(urlHost)) {
                if (item.locallyDeleted) {
                    continue;
                }
                long rowId = item.rowId;
                if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "deleteLocalItemForServerDelete item="+item.url);
                QuickDialDb.deleteByRowId(rowId, true);
            }
        }
	}
	
	/**
	 * Requests an icon URL for the page from an HTTP service, sending type=4 and the page url as
	 * query parameters, and reads the "png-url" field of the JSON reply. An empty input, empty
	 * body, network or JSON error, or missing field all give an empty string, never null.
	 */
	private static String fetchIconUrl(String url) {
		String iconUrl = "";
		if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "url:" + url);
		if (TextUtils.isEmpty(url)) {
			return iconUrl;
		}

		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme("http");
		uriBuilder.authority("");
		uriBuilder.appendQueryParameter("type", "4");
		uriBuilder.appendQueryParameter("url", url);

		//远程服务器地址
		String getUrl = uriBuilder.toString();
		if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "getUrl:" + getUrl);
		if (TextUtils.isEmpty(getUrl)) {
			return iconUrl;
		}

		try {
			PooledHttpClient helper = new PooledHttpClient();
			String body = helper.getContent(getUrl, 0);
			if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "body:" + body);
			if (TextUtils.isEmpty(body)) {
				return iconUrl;
			}

			JSONObject obj = new JSONObject(body);
			iconUrl = obj.getString("png-url");
			if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "iconUrl:" + iconUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(iconUrl)) {
			iconUrl = "";
		}

		return iconUrl;
	}

	/**
	 * A newer resource version always updates, and an older one never does. At equal versions, for
	 * example resVer 3 and localVer 3, an update runs only if some non-folder local item lacks its
	 * icon URL, title or URL.
	 */
	private static boolean shouldUpdate(int resVer, int localVer, HashMap<Integer, QuickDialItemData> localItems) {
		if(resVer > localVer) {
			return true;
		} else if(resVer == localVer) {
			for(QuickDialItemData item : localItems.values()) {
				if(!item.isFolder && (TextUtils.isEmpty(item.iconUrl) || TextUtils.isEmpty(item.title) || TextUtils.isEmpty(item.url))) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Looks up the icon URL for a page in the parsed resource list by exact URL match, and returns
	 * null when none matches. If nothing has been parsed yet, it loads the file first.
	 */
	private String findIconByUrl(String url) {
		if(quickDialList.size() == 0) {
			loadQuickDialFile();
		}
		
		for(int i=0; i<quickDialList.size(); i++) {
			QuickDialItemData item = quickDialList.get(i);
			if(item.url.equals(url)) {
				return item.iconUrl;
			}
		}
		return null;
	}
	
	/**
	 * Parses the saved quickdial resource file. If the path or file is missing or parsing fails,
	 * the list keeps its previous contents and the error is only printed.
	 */
	private void loadQuickDialFile() {
		ResourceUpdateManager mgr = ResourceUpdateManager.getInstance();
		String quickDialFile = mgr.getSavedResourcePath("quickdial");
		if(quickDialFile != null) {
			QuickDialXmlHandler xmlHandler = new QuickDialXmlHandler(this);
					
			ResourceStreamReader reader = new ResourceStreamReader(xmlHandler);
			try{
				File f = new File(quickDialFile);
				if(f.exists()){
					FileInputStream fis = new FileInputStream(f);
					try {
						reader.read(fis);
						replaceQuickDialList(xmlHandler.items);
					} finally {
						// The stream is closed even when parsing throws.
						fis.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Copies the deleted flag from the previous list to new items with the same quickDialId, but
	 * only when the new item is deletable; ids of -1 never match. For example, if old id 7 is
	 * deleted and new id 7 has deletable=false, the result is deleted=false.
	 */
	private void replaceQuickDialList(ArrayList<QuickDialItemData> newList) {
		// keep the deleted state of items that are already known
		for(int i=0; i<quickDialList.size(); i++) {
			for(int ii=0; ii<newList.size(); ii++) {
				if(quickDialList.get(i).quickDialId != -1 && quickDialList.get(i).quickDialId == newList.get(ii).quickDialId) {
					newList.get(ii).deleted = newList.get(ii).deletable && quickDialList.get(i).deleted;
				}
			}
		}
		quickDialList.clear();
		quickDialList.addAll(newList);
	}
	
	/**
	 * Records that the user edited the quick dial for this user and language. syncQuickDial then
	 * places new server items at the top or end instead of in file order.
	 */
	public static void markModified() {
		String language = BrowserConfig.getDefaultLanguage();
		AccountManager.init();
		String uid = AccountManager.getUserId();
		BrowserPreferences.getInstance().putBoolean("quic_dial_new"+uid+language+"_ismodified", true);
	}
	
	private static boolean isModified() {
		String language = BrowserConfig.getDefaultLanguage();
		AccountManager.init();
		String uid = AccountManager.getUserId();
		return BrowserPreferences.getInstance().getBoolean("quic_dial_new"+uid+language+"_ismodified", false);
	}
	
	public final void fetchMissingIcons() {
		Cursor c = QuickDialDb.queryMissingIcons();
		ArrayList<QuickDialEntry> entries = new ArrayList<QuickDialEntry>();
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex("_id"));
			String icon_url = c.getString(c.getColumnIndex("icon_url"));
			String url = c.getString(c.getColumnIndex("url"));
			boolean isFolder = c.getInt(c.getColumnIndex("is_folder"))>0;
			if(isFolder) {
				continue;
			}
			if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "url:" + url);
			if(url.startsWith("mx://") && TextUtils.isEmpty(icon_url)) {
				icon_url = findIconByUrl(url);
			} else if(TextUtils.isEmpty(icon_url)) {
				icon_url = fetchIconUrl(url);
			}
			if(!TextUtils.isEmpty(icon_url)) {
				entries.add(new QuickDialEntry(id, icon_url, url));
			}
		}
		// The cursor is closed before the downloads are queued.
		c.close();
		
		if(entries.size() > 0) {
			TaskExecutor.getInstance().execute(new FavIconUpdateTask(entries));
		}
	}
	
	/**
	 * Queues every row from queryCarouselMissingIcons without filtering empty URLs.
	 * IconDownloadTask writes each result into the carousel table and broadcasts.
	 */
	public final void fetchCarouselIcons() {
		Cursor c = QuickDialDb.queryCarouselMissingIcons();

		ArrayList<QuickDialEntry> entries = new ArrayList<QuickDialEntry>();
		while (c.moveToNext()) {
			long id = c.getLong(c.getColumnIndex("_id"));
			String icon_url = c.getString(c.getColumnIndex("carousel_icon_url"));
			String url = c.getString(c.getColumnIndex("carouse_url"));
			entries.add(new QuickDialEntry(id, icon_url, url));
		}
		c.close();
		
		if(entries.size() > 0) {
			FavIconUpdateTask favIconUpdateTask = new IconDownloadTask(this, entries);
			favIconUpdateTask.setEnabled(true);
        	TaskExecutor.getInstance().execute(favIconUpdateTask);
		}
	}

	/**
	 * Runs once per user id. When the default database exists and the account is not anonymous, it
	 * copies non-deleted rows with source above 1 in position order and skips URLs that already
	 * exist. The HomeDataHasMoved flag is set even when no rows were copied.
	 */
	public static void moveAnonymousData(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		AccountManager.init();
		String uid = AccountManager.getUserId();
		if(BrowserDatabaseHelper.getInstance().isDefaultDbExists()) {
			AccountManager.init();
			if(!AccountManager.isAnonymous() && !sp.getBoolean("HomeDataHasMoved" + uid, false)) {
				if(DEBUG)
					Log.d(TAG, "moveAnonymousData to " + uid);
				Map<Long, Long> oldIdtoNewIdFolders = new HashMap<Long, Long>();
	            List<QuickDialItemData> childItemList = new ArrayList<QuickDialItemData>();
				BrowserDatabaseHelper mgr = BrowserDatabaseHelper.getInstance();
				SQLiteDatabase oldDb = mgr.getDefaultDatabase();
				Cursor oldCursor = oldDb.query("mxquickdial",
						DbColumns.QUICKDIAL_COLUMNS,  "source > 1 and deleted = 0 ",// skip source 1 and deleted items
						null, null, null,
						"position ASC");
				
				
				if(oldCursor != null && oldCursor.moveToFirst()) {
					do {
						int quickDialId = oldCursor.getInt(oldCursor.getColumnIndex("quickdial_id"));
						String title = oldCursor.getString(oldCursor.getColumnIndex("title"));
						String url = oldCursor.getString(oldCursor.getColumnIndex("url"));
						
						// skip urls that already exist
	                    if(QuickDialDb.existsByUrl(url)) {
	                        continue;
	                    }
						int source = oldCursor.getInt(oldCursor.getColumnIndex("source"));
						String iconUrl = oldCursor.getString(oldCursor.getColumnIndex("icon_url"));
						byte[] icon = oldCursor.getBlob(oldCursor.getColumnIndex("icon"));
						boolean deletable = oldCursor.getInt(oldCursor.getColumnIndex("deletable"))>0;
						String screen = oldCursor.getString(oldCursor.getColumnIndex("screen"));
						String language = oldCursor.getString(oldCursor.getColumnIndex("language"));
						int flag =  oldCursor.getInt(oldCursor.getColumnIndex("flag"));
						boolean isFolder = oldCursor.getInt(oldCursor.getColumnIndex("is_folder"))>0;
						String parentId = oldCursor.getString(oldCursor.getColumnIndex("parent_id"));
						// A parent_id above 0 marks a child of a folder. Children are held back
						// until every folder has its new id.
						if(parentId != null && parentId.length() >0 && Integer.valueOf(parentId) > 0) {
							// will be processed below
	                        int position = oldCursor.getInt(oldCursor.getColumnIndex("position"));

	                        QuickDialItemData data = new QuickDialItemData();
	                        data.source = source;
	                        data.iconUrl = iconUrl;
	                        data.url = url;
	                        data.title = title;
	                        data.quickDialId = quickDialId;
	                        data.icon = icon;
	                        data.deletable = deletable;
	                        data.screen = screen;
	                        data.language = language;
	                        data.flag = flag;
	                        data.isFolder = isFolder;
	                        data.parentId = parentId;
	                        data.position = position;

	                        childItemList.add(data);
						} else {
							// Top-level rows are appended after the current maximum position.
							// Folders record old id to new id in the map for remapping.
							int position = QuickDialDb.getMaxPosition()+1;
	                        long oldId = oldCursor.getInt(oldCursor.getColumnIndex("_id"));
							long newId = QuickDialDb.insertQuickDial(quickDialId, title, url, iconUrl, icon, source, position, deletable, false, screen, language, flag, false, isFolder, parentId);
	                        // record new id for folder
	                        if(isFolder) {
	                            oldIdtoNewIdFolders.put(oldId, newId);
	                        }
						}
					} while (oldCursor.moveToNext());
				}

				if(oldCursor != null)
					oldCursor.close();

	            // Children can be inserted only after all parent folders exist, which is why they
	            // get a second pass.
	            remapParentIds(oldIdtoNewIdFolders, childItemList);

				sp.edit().putBoolean("HomeDataHasMoved" + uid, true).commit();
			}
		}
	}

    /**
     * A child whose folder was copied gets the folder's new id as its parent. A child whose folder
     * was not copied, for example because its URL already existed, becomes top-level at the end.
     * removeFromFolder is then called with each new folder id.
     */
    private static void remapParentIds(Map<Long, Long> foldersMap, List<QuickDialItemData> childItems) {
        // insert children with the new id of their parent folder
        if(foldersMap != null) {
            if(childItems != null) {
                for(QuickDialItemData item: childItems) {
                    String parentId = item.parentId;
                    if(parentId != null && parentId.length() >0 && Integer.valueOf(parentId) > 0) {
                        Long newId = foldersMap.get(Long.valueOf(parentId));
                        if(newId == null) {
                            item.parentId = null;
                            item.position = QuickDialDb.getMaxPosition()+1;
                        } else {
                            item.parentId = String.valueOf(newId);
                        }
                        QuickDialDb.insertQuickDialItem(item);
                    }
                }
                childItems.clear();
            }
            for(Long oldId: foldersMap.keySet()) {
                QuickDialDb.removeFromFolder(foldersMap.get(oldId));
            }
        }
    }

	/**
	 * Gates all debug logging in the package; false turns it off.
	 */
	static final boolean DEBUG = false;
	static final String TAG = QuickDialManager.class.getName();
}
