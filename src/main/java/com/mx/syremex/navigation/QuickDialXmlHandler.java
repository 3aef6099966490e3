/*
 * Pull-parser callback that turns each item element of the quick-dial resource file into a
 * QuickDialItemData in items, for QuickDialManager.loadQuickDialFile. A START_TAG builds
 * currentItem from its attributes with defaults. The matching END_TAG appends it only if its
 * support_from and support_sdk minimums do not exceed the running build. Every item is tagged with
 * the language saved for the quickdial resource when the handler was built.
 */
package com.mx.syremex.navigation;

import android.text.TextUtils;
import android.util.Log;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.ResourceUpdateManager;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.mx.braretro.xml.XmlConfigHandler;

final class QuickDialXmlHandler extends XmlConfigHandler {
	protected QuickDialXmlHandler(QuickDialManager quickDialManager) {
		posi = -1;
		items = new ArrayList<QuickDialItemData>();
		this.quickDialManager = quickDialManager;
		ResourceUpdateManager mgr = ResourceUpdateManager.getInstance();
		language = mgr.getSavedLanguage("quickdial");
	}

	@Override
	public final void onParseEvent(XmlPullParser xmlpullparser, int eventType) {
		if(eventType == XmlPullParser.START_TAG) {
			if(xmlpullparser.getName().equals("item")) {
				currentItem = new QuickDialItemData();
				// Source 1 marks items from the file; moveAnonymousData never copies source 1
				// rows.
				currentItem.source = 1;
				currentItem.title = xmlpullparser.getAttributeValue("", "title");
				currentItem.url = xmlpullparser.getAttributeValue("", "url");
				currentItem.url = BrowserConfig.getInstance().replaceUrlParams(currentItem.url);
				currentItem.iconUrl = xmlpullparser.getAttributeValue("", "sticonurl");
				// The icon URL falls back from sticonurl to iconurl to spiconurl.
				if(TextUtils.isEmpty(currentItem.iconUrl)) {
					currentItem.iconUrl = xmlpullparser.getAttributeValue("", "iconurl");
				}
				if(TextUtils.isEmpty(currentItem.iconUrl)) {
					currentItem.iconUrl = xmlpullparser.getAttributeValue("", "spiconurl");
				}
				String supportFrom = xmlpullparser.getAttributeValue("", "support_from");
				String supportSdk = xmlpullparser.getAttributeValue("", "support_sdk");
				String quickDialId = xmlpullparser.getAttributeValue("", "quickdialid");
				String screen = xmlpullparser.getAttributeValue("", "screen");
				String isDelete = xmlpullparser.getAttributeValue("", "is_delete");
				String align = xmlpullparser.getAttributeValue("", "align");
				String sort = xmlpullparser.getAttributeValue("", "sort");
				// Missing minimums default to 0, so the item passes the END_TAG version check.
				if(TextUtils.isEmpty(supportFrom)) {
					supportFrom = "0";
				}
				if(TextUtils.isEmpty(supportSdk)) {
					supportSdk = "0";
				}
				currentItem.supportFrom = Integer.parseInt(supportFrom);
				currentItem.supportSdk = Integer.parseInt(supportSdk);
				// -1 means the item has no server id; replaceQuickDialList never carries state
				// across -1 ids.
				if(TextUtils.isEmpty(quickDialId)) {
					currentItem.quickDialId = -1;
				} else {
					currentItem.quickDialId = Integer.parseInt(quickDialId);
				}
				if("fullh".equals(screen))
					currentItem.screen = "fullh";
				else if("fullv".equals(screen))
					currentItem.screen = "fullv";
				else
					currentItem.screen = "normal";
				// An item is deletable unless is_delete is present and is not "true" ignoring
				// case, so "false" or "no" both make it fixed.
				if(TextUtils.isEmpty(isDelete) || Boolean.valueOf(isDelete).booleanValue())
					currentItem.deletable = true;
				else
					currentItem.deletable = false;
				if("top".equals(align)) {
					currentItem.align = "top";
				} else {
					currentItem.align = "end";
				}
				// posi counts every item start tag, even for items the version check drops later.
				// The third item gets position 2, and sort 2 when it has no sort attribute.
				posi ++;
				currentItem.sort = sort == null ? posi : Integer.parseInt(sort);
				currentItem.position = posi;
				currentItem.language = language;

			}
		}  else if(eventType == XmlPullParser.END_TAG && xmlpullparser.getName().equalsIgnoreCase("item") && currentItem.supportFrom <= BrowserConfig.versionCode && currentItem.supportSdk <= BrowserConfig.sdkInt) {
			if(QuickDialManager.DEBUG)Log.d(QuickDialManager.TAG, "doParse: title: " + currentItem.title+",deleteAble="+currentItem.deletable+",delete="+currentItem.deleted);
			items.add(currentItem);
		}
	}

	final QuickDialManager quickDialManager;
	QuickDialItemData currentItem = null;
	String language = null;

	int posi = -1;
	ArrayList<QuickDialItemData> items;
}
