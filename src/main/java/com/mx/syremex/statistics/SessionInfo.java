/*
 * Holds one reader-item viewing record and serializes it for reporting. The constructor captures
 * user, device, locale, channel and version info plus the item's section, id and update time.
 * markStart then sets the start time and type, and markEnd derives the duration and unlocks
 * toJson. toJson nests the per-view values under "data".
 */
package com.mx.syremex.statistics;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.navigation.reader.ReaderItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class SessionInfo {
	private String	userId;
	private String	deviceId;
	private String	origin;
	private int	sourceType;

	private long	startTime;
	long	duration;
	private int	type;

	public int	fetchFlag;
	public int	fetchVersion;
	public int	cacheMode;
	public int	screenState;
	private String	language;
	private String	country;
	private String	productName;
	private String	versionCode;
	private int	platform;
	private boolean	ended;
    private long updateTime;

	/**
	 * The -1 and 0 values are defaults. origin, sourceType and updateTime are then overwritten
	 * from the item, so item must not be null.
	 */
	public SessionInfo(ReaderItem item) {
		this.userId = AccountManager.getInstance().getUserId();
		this.deviceId = BrowserConfig.getInstance().getCloudDeviceToken();

		this.origin = "";
		this.sourceType = -1;
		this.updateTime = -1;
		this.startTime = -1;
		this.duration = -1;
		this.type = -1;
		this.fetchFlag = 0;
		this.fetchVersion = 0;
		this.cacheMode = 0;
		this.screenState = 0;
		this.platform = 1;
		this.ended = false;
		this.origin = item.sectionId;
		this.sourceType = item.id;
		this.updateTime = item.updated;
		this.language = BrowserConfig.getDefaultLanguage();
		this.country = BrowserConfig.getInstance().getCountry();
		this.productName = BrowserConfig.getInstance().readChannelId();
		this.versionCode = BrowserConfig.getInstance().getVersionName();
	}

	public final void markStart(long startTime, int type) {
		this.startTime = startTime;
		this.type = type;
	}

	public final void markEnd(long endTime) {
		// Start 1000 and end 4500 give a duration of 3500. If markStart was never called, start is
		// still -1 and the result is endTime + 1.
		this.duration = (endTime - this.startTime);
		this.ended = true;
	}

	public final JSONObject toJson() {
		JSONObject result = new JSONObject();
		// toJson refuses to run before markEnd, so an unfinished record cannot be serialized.
		if (!this.ended) {
			throw new IllegalStateException("call fillEndInfo() to set full info!!!");
		} else {
			try {
				result.put("uid", this.userId);
				result.put("did", this.deviceId);

				result.put("o", this.origin);
				result.put("p", this.sourceType);

				JSONObject subObj = new JSONObject();
				result.put("data", subObj);

				subObj.put("ut", this.updateTime);
				subObj.put("rt", this.startTime);
				subObj.put("d", this.duration);
				subObj.put("tp", this.type);

				subObj.put("f", this.fetchFlag);
				subObj.put("fv", this.fetchVersion);
				subObj.put("cm", this.cacheMode);
				subObj.put("s", this.screenState);

				subObj.put("lang", this.language);
				subObj.put("cty", this.country);
				subObj.put("pn", this.productName);
				subObj.put("v_c", this.versionCode);
				subObj.put("plt", this.platform);
			} catch (JSONException e) {
				String msg = "" + e.getMessage();
				
			}

			return result;
		}
	}
}
