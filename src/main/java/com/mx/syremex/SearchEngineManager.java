/*
 * Holds the list of search engines built from the search_menu XML resource, plus one optional
 * server-supplied default, and resolves which engine URL template is current. loadMenu needs the
 * context stored by init and fills items. getCurrentUrl, buildSearchUrl, getCurrentIcon and
 * getCurrentTitle read preferences and match against that list, while selectItem persists a
 * choice. The server default engine is added only once its icon file exists in private storage;
 * otherwise an IconSaveTask is queued to fetch it, so that a later loadMenu can add it.
 * getInstance recomputes searchEngineType from the current default language on each call.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Xml;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.common.UrlUtils;
import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.TaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchEngineManager {
	private static final String TAG = SearchEngineManager.class.getSimpleName();
	private ArrayList<SearchMenuItem> items = new ArrayList<SearchMenuItem>();
	/**
	 * Preference key for the chosen engine URL, for example search_engine_type_2_en. It is static
	 * and rewritten by every getInstance call.
	 */
	public static String searchEngineType = "";
	private final String menuTag = "menu";
	private final String itemTag = "item";
	public static String defaultEngineTitleKey = "REMOTE_DEFAULT_SEARCH_ENGINE_TITLE";
	public static String defaultEngineNameKey = "REMOTE_DEFAULT_SEARCH_ENGINE_NAME";
	public static String defaultEngineUrlKey = "REMOTE_DEFAULT_SEARCH_ENGINE_URL";
	public static String defaultEngineIconKey = "REMOTE_DEFAULT_SEARCH_ENGINE_ICON";
	/*
	 * 搜索引擎窗口是否已经更改过
	 */
	public static String searchEngineChangeStateKey = "SEARCH_ENGINE_CHANGE_STATE";
	private static SearchEngineManager instance;
	Context context;
	/**
	 * The last resolved template, refreshed by getCurrentUrl, selectItem and buildSearchUrl;
	 * matchesHost reads it as it stands.
	 */
	public String currentUrl;
	/**
	 * Set only when loadMenu has added the server default engine; getCurrentUrl substitutes the
	 * server URL only after that.
	 */
	private boolean remoteDefaultLoaded=false;

	private SearchEngineManager() {
	}

	/**
	 * The key suffix follows whatever BrowserConfig reports at the time of the call, so a language
	 * change switches which stored choice is read.
	 */
	public static SearchEngineManager getInstance() {
		if (instance == null) {
			instance = new SearchEngineManager();
		}
		String lang =BrowserConfig.getDefaultLanguage();
		searchEngineType="search_engine_type_2_"+lang;
		
		return instance;
	}

	public final ArrayList<SearchMenuItem> getItems() {
		return items;
	}

	public final void init(Context context) {
		this.context = context.getApplicationContext();
	}
	/**
	 * Clears items first, so repeated calls rebuild the list instead of appending to it. menu may
	 * be null, in which case only items is filled.
	 */
	public final void loadMenu(MenuPopup menu) {
		
		items.clear();

		XmlResourceParser xmlParser = null;
		try {
			int eventType;

			xmlParser = context.getResources().getLayout(R.xml.search_menu);
			AttributeSet attrs = Xml.asAttributeSet(xmlParser);
			eventType = xmlParser.getEventType();

			// advance to the root menu tag
			do {
				// The first start tag must be menu, or a RuntimeException is thrown. The parser is
				// then moved past it, so the loop below starts inside the menu.
				if (eventType == XmlPullParser.START_TAG) {
					String name = xmlParser.getName();
					if (!name.equals(menuTag)) {
						throw new RuntimeException(
								"Expecting gesture_config, got "
										+ name);
					}
					eventType = xmlParser.next();
					break;
				}
				eventType = xmlParser.next();
			} while (eventType != XmlPullParser.END_DOCUMENT);

			// While this is set, start tags are ignored until the end tag with the recorded name
			// arrives, which skips whole unknown elements.
			boolean lookForEndOfUnknownTag = false;
			String unknownTagName = null;
			boolean reachedEndOfMenuTag = false;

			while (!reachedEndOfMenuTag) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					throw new RuntimeException("Unexpected end of document");
				case XmlPullParser.START_TAG: {
					if (!lookForEndOfUnknownTag) {
						String name = xmlParser.getName();

						if (name.equals(itemTag)) {
							// Attributes are read by index: 0 command id (-1 if absent), 1 name, 2
							// title, 3 icon, 4 url. These indices rely on the attribute order
							// declared in SearchEngineMenu.
							TypedArray a = context.obtainStyledAttributes(attrs,
									R.styleable.SearchEngineMenu);
							SearchMenuItem item = new SearchMenuItem();
							item.commandId = a.getResourceId(0, -1);
							item.name = a.getString(1);
							item.title = a.getString(2);
							item.icon = a.getDrawable(3);
							item.url = a.getString(4);
							items.add(item);
							if (menu != null) menu.addItem(item.title, item.icon, item.commandId);
							a.recycle();
						} else {
							lookForEndOfUnknownTag = true;
							unknownTagName = name;
						}
					}
					break;
				}

				case XmlPullParser.END_TAG: {
					String name = xmlParser.getName();

					if (lookForEndOfUnknownTag && name.equals(unknownTagName)) {
						lookForEndOfUnknownTag = false;
						unknownTagName = null;
					} else if (name.equals(itemTag)) {
					} else if (name.equals(menuTag)) {
						reachedEndOfMenuTag = true;
					}
					break;
				}
				default:
					break;
				} // end switch
				eventType = xmlParser.next();
			} // end while

			// The server default is added only when a URL was delivered. Name and title fall back
			// to "search", and its command id is 100.
			String defaultEngineUrl = PreferenceManager.getDefaultSharedPreferences(context)
					.getString(defaultEngineUrlKey, "");
			if (!defaultEngineUrl.equals("")) {// 如果服务器也有下发
				SearchMenuItem item = new SearchMenuItem();
				item.commandId = 100;
				item.name = PreferenceManager.getDefaultSharedPreferences(context)
						.getString(defaultEngineNameKey, "search");
				item.title = PreferenceManager.getDefaultSharedPreferences(context)
						.getString(defaultEngineTitleKey, "search");
				item.url = defaultEngineUrl;
				String iconUrl = PreferenceManager.getDefaultSharedPreferences(context)
						.getString(defaultEngineIconKey, "");
				// The file name is derived from the icon URL bytes in the same way saveIconFile
				// names the file it writes, so both refer to one file.
				String iconFileName = UrlUtils.toFileName(iconUrl.getBytes());
				if (context.getFileStreamPath(iconFileName).exists()) {
					String fileName = UrlUtils.toFileName(iconUrl.getBytes());
					File filePath = context.getFileStreamPath(fileName);
					// Source and target density are both 160, so the decoded bitmap keeps its
					// pixel size.
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inScaled = true;
					options.inDensity = 160;
					options.inTargetDensity = 160;
					Bitmap image = BitmapFactory.decodeFile(
							filePath.getAbsolutePath(), options);
					item.icon = new BitmapDrawable(image);
					if (menu != null) {
						// If the popup already holds an entry with the same title, that entry's
						// icon is kept and the entry is removed, so the server engine replaces it
						// in the popup rather than showing twice.
						MxMenuItem menuItem = menu.findItem(item.title);
						if (menuItem != null) {// 新下发的图标有变化
							item.icon = menuItem.getIcon();
							menu.removeItem(menuItem.getId());
						}
					}
					items.add(item);
					if (menu != null) menu.addItem(item.title, item.icon, item.commandId);
					remoteDefaultLoaded = true;
				} else {
					// With no cached icon, the engine is left out this time and the icon download
					// is queued; remoteDefaultLoaded stays false.
					TaskExecutor.getInstance().execute(new IconSaveTask(this, iconUrl));
				}
			}

		} catch (XmlPullParserException e) {
			// On a parse or read error, items keeps whatever was added before the failure, and the
			// parser is still closed in finally.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xmlParser != null)
				xmlParser.close();
		}
	}



	/**
	 * The stored choice defaults to special_default_google_engine. If the user has not changed
	 * engines and the stored value equals that default, remoteUrl is returned instead. remoteUrl
	 * is the server URL when remoteDefaultLoaded, otherwise the same default. Example: nothing
	 * stored and a server engine loaded with URL X gives X; after setSearchEngineChanged, the
	 * stored value is returned unchanged.
	 */
	public final String getCurrentUrl() {
		currentUrl = PreferenceManager.getDefaultSharedPreferences(context).getString(
				searchEngineType,
				context.getResources().getString(R.string.special_default_google_engine));
		final String mxUrl = context.getResources().getString(R.string.special_default_google_engine);
		String remoteUrl = mxUrl;
		
		boolean state = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				searchEngineChangeStateKey, false);
		if (remoteDefaultLoaded && !state) {
			remoteUrl = PreferenceManager.getDefaultSharedPreferences(context)
					.getString(defaultEngineUrlKey, context.getResources().getString(R.string.special_default_google_engine));
		}
		if(!state&&currentUrl.equals(mxUrl)){
			currentUrl = remoteUrl;
		}
		return currentUrl;
	}

	/**
	 * Uses currentUrl without calling getCurrentUrl, so it returns false until some method has set
	 * that field.
	 */
	public final boolean matchesHost(String host) {
		boolean matched = false;
		if (currentUrl != null && host != null) {
			Uri uri = Uri.parse(currentUrl);
			if (uri != null && uri.getHost().equals(host))
				matched = true;
		}
		return matched;
	}


	/**
	 * The first item with a matching command id wins, and its URL and list position are saved. It
	 * returns null and saves nothing when no item matches. It does not set the change-state flag;
	 * setSearchEngineChanged does.
	 */
	public final Drawable selectItem(int commandId) {
		Drawable ret = null;
		int itemSize = items.size();
		for (int i = 0; i < itemSize; i++) {
			SearchMenuItem searchItem = items.get(i);
			if (commandId == searchItem.commandId) {
				currentUrl = searchItem.url;
				BrowserPreferences.getInstance().putString(searchEngineType, currentUrl);
				BrowserPreferences.getInstance().putInt("search_engine_item_position", i);
				ret = searchItem.icon;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * After this, getCurrentUrl stops replacing the stored default with the server engine URL.
	 */
	public static void setSearchEngineChanged(){
		BrowserPreferences.getInstance().putBoolean(searchEngineChangeStateKey,true);
	}

	/**
	 * Null text becomes empty. The text is form-encoded as UTF-8, so spaces become "+", and then
	 * replaces every %s in the template. Example: "a b" on .../?q=%s gives .../?q=a+b. If encoding
	 * fails, the raw text is inserted instead.
	 */
	public final String buildSearchUrl(String text) {
		String enCodeString = null;
		try {
			if (text == null) {
				text = "";
			}
			enCodeString = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			enCodeString = text;
			e.printStackTrace();
		} catch (Exception e) {
			enCodeString = text;
			e.printStackTrace();
		}
		currentUrl = getCurrentUrl();
		return currentUrl.replace("%s", enCodeString);
	}


	/**
	 * Matches by exact URL string, and returns null when the current URL is not among the items,
	 * for example before loadMenu has run.
	 */
	public final Drawable getCurrentIcon() {

		String url = getCurrentUrl();
		int itemSize = items.size();
		for (int i = 0; i < itemSize; i++) {
			SearchMenuItem searchItem = items.get(i);
			if (url.equals(searchItem.url)) {
				return searchItem.icon;
			}
		}
		return null;
	}
	/**
	 * Returns the item's name rather than its title, or "" when no item carries the current URL.
	 */
	public final String getCurrentTitle() {

		String url = getCurrentUrl();
		int itemSize = items.size();
		for (int i = 0; i < itemSize; i++) {
			SearchMenuItem searchItem = items.get(i);
			if (url.equals(searchItem.url)) {
				return searchItem.name.toString();
			}
		}
		
		return "";
	}

	/**
	 * Static so that IconSaveTask can call it. It loads the icon from the URL, converts the bitmap
	 * to bytes and writes them to the private file loadMenu looks for. Nothing is written if
	 * loading returns null. It needs init to have set the context.
	 */
	static void saveIconFile(SearchEngineManager searchEngineManager,
			String iconUrl) {
		String fileName = UrlUtils.toFileName(iconUrl.getBytes());
		BitmapDrawable bd = (BitmapDrawable) AppUtils
				.loadDrawable(iconUrl);
		if (bd != null) {
			byte[] body = AppUtils.bitmapToBytes(bd.getBitmap());
			File filePath = searchEngineManager.context.getFileStreamPath(fileName);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filePath);
				fos.write(body);
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
