/*
 * Holds one feed entry and fills it from a JSON object. Entry fields are copied, a plain-text
 * summary is derived from the HTML info, the update time is converted to milliseconds, and the
 * JSON is kept as text. Both JSON constructors end in parseFields. The string form takes the
 * section id from the JSON's section_id, the object form from its caller.
 */
package com.mx.syremex.navigation.reader;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Description for an entry stored in database */
public final class ReaderItem {

	/** Title */
	public String title;
	/** Corresponds to id field */
	public int id;
	/**
	 * Source URI; FavoriteTask deletes a favorite by this value together with sectionId.
	 */
	public String fromUri;
	/** Brief summary */
	public String summary;
	public String extraInfo;
	/** Whole description, could be html format */
	public String info;
	/** Icon url */
	public String icon;
	/** Creator */
	public String creator;
	/** Time when updated */
	public long updated;
	/** Category id of entry's parent section */
	public String sectionId;
	/**
	 * Starts at 0, and parsing does not set it.
	 */
	public int readCount = 0;
	public boolean isShowRefreshView;
	/**
	 * Tag of the page view that shows this item; ReaderPageChangeListener finds that page by
	 * calling findViewWithTag with it.
	 */
	public int viewTag;
	public boolean isRead;
	/** Raw json data */
	public String rawJson;
	public String infoType;

	/**
	 * Set from notify_icon, and empty when the key is absent, since optString then returns an
	 * empty string.
	 */
	public String notifyIcon;
	public String thumbnailUrl;
	
	public ReaderItem() {
	}
	
	/**
	 * Only a string that is not valid JSON throws here; a missing field is handled inside
	 * parseFields.
	 */
	public ReaderItem(String json, String type) throws JSONException {
		final JSONObject jsonObj = new JSONObject(json);
		String sectionId = jsonObj.optString("section_id");
		parseFields(jsonObj, sectionId, type);
	}

	public ReaderItem(JSONObject jsonObj, String sectionId, String infoType) {
		parseFields(jsonObj, sectionId, infoType);
	}

	private void parseFields(JSONObject jsonObj, String sectionId, String type) {
		// title, id, fromuri, info, updated and creator are required: a missing one throws, the
		// exception is printed, and every field assigned after it keeps its default.
		try {
			title = jsonObj.getString("title");
			id = jsonObj.getInt("id");
			fromUri = jsonObj.getString("fromuri");
			info = jsonObj.getString("info");
			// Object-replacement characters (U+FFFC) are removed first. Example: the text a,
			// newline, newline, b, two spaces, c loses its newlines to become ab, two spaces, c.
			// Collapsing whitespace runs then gives ab c.
			summary = Html.fromHtml(info).toString();
			summary = summary.replace("\ufffc", "");
			summary = summary.replace("\n\n", "");
			summary = summary.replace("\n", "");
			summary = summary.replaceAll("\\s{1,}", " ");
			
			// The summary is capped at 300 characters; longer text is cut off with no ellipsis.
			if (summary.length() > 300) {
				summary = summary.substring(0, 300);
			}

			updated = jsonObj.getLong("updated");
			// The JSON value is in seconds, so 1500 becomes 1500000 milliseconds.
			updated *= 1000;
			this.sectionId = sectionId;

			this.infoType = type;

			// icon stays null when the key is absent or its value is empty.
			if (jsonObj.has("icon")) {
				icon = jsonObj.getString("icon");
				if (TextUtils.isEmpty(icon)) {
					icon = null;
				}
			}

			creator = jsonObj.getString("creator");
			if (TextUtils.isEmpty(creator)) {
				creator = "";
			}

			notifyIcon = jsonObj.optString("notify_icon");

			// Rebuilt from the parsed object, so spacing can differ from the input text.
			rawJson = jsonObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "ReaderItemObject [mTitle=" + title + ", mId=" + id
				+ ", mFromUri=" + fromUri + ", mIcon=" + icon + ", mInfo="
				+ info + ", mCreator=" + creator + ", mUpdated=" + updated
				+ ", mSectionId=" + sectionId + ", isShowRefreshView="
				+ isShowRefreshView + "]";
	}
}
