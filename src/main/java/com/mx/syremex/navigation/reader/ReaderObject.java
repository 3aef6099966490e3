/*
 * Holds one channel or section and fills it from a JSON object. The JSON icon key goes into
 * iconUrl, and status and sort_id arrive as strings that are parsed to ints. sectionName is set
 * from the caller even when parsing fails.
 */
package com.mx.syremex.navigation.reader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器的数据类
 */
public final class ReaderObject {

	public String title;
	public String sectionId;
	public String description;
	public String icon;
	public String iconUrl;
	public String showImage;

	/** Whether this section has subsection*/
	public String subsection;
	/**
	 * The two-argument constructor sets this to "0".
	 */
	public String parentId;
	public String sectionName;

	/** Whether has been subscribe */
	public int status;
	public int sortId;

	public ReaderObject(JSONObject jsonObj, String parentId, String sectionName) {
		// title, section_id, description and icon are required; a missing one ends parsing, so
		// status stays 0 and the later fields stay unset.
		try {
			this.title = jsonObj.getString("title");
			this.sectionId = jsonObj.getString("section_id");
			this.description = jsonObj.getString("description");
			this.iconUrl = jsonObj.getString("icon");
			this.parentId = parentId;
			// status is 0 when the key is absent or not an integer: "1" gives 1, while "yes" gives
			// 0. SubscribeChannelAdapter checks the box only for 1.
			if (jsonObj.has("status")) {
				try {
					status = Integer.parseInt(jsonObj.getString("status"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					status = 0;
				}
			} else {
				status = 0;
			}
			if (jsonObj.has("subsection")) {
				subsection = jsonObj.getString("subsection");
			}

			// sortId keeps its default 0 when the key is absent.
			if (jsonObj.has("sort_id")) {
				try {
					sortId = Integer.parseInt(jsonObj.getString("sort_id"));
				} catch (NumberFormatException e) {
					e.printStackTrace();
					sortId = 0;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.sectionName = sectionName;
	}

	public ReaderObject(JSONObject jsonObj, String sectionName) {
		this(jsonObj, "0", sectionName);
	}

	public ReaderObject() {
	};

	@Override
	public String toString() {
		return "ReaderObject [mTitle=" + title + ", mSectionId=" + sectionId
				+ ", mDescription=" + description + ", mIcon=" + icon
				+ ", mIconUrl=" + iconUrl + ", mShowImg=" + showImage
				+ ", mSubsection=" + subsection + ", mParentId=" + parentId
				+ ", mStatus=" + status + "]";
	}

}
