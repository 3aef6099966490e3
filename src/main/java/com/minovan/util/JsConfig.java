/*
 * Process-wide holder of plug-in settings. LoadConfigJs parses a JSON object into one JsInfo per
 * key, replacing whatever was loaded before, and getJsInfo looks a plug-in up by name, giving null
 * when absent.
 */
package com.minovan.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The plug-ins' download settings, one entry a plug-in name:
 * {"laya": {"versionUrl": "...", "fileList": ["file", ...]}}.
 */
public class JsConfig {
	private static JsConfig _instance = null;
	private final Map<String, JsInfo> m_infos = new HashMap<String, JsInfo>();

	public static class JsInfo {
		public String versionUrl;
		public String[] fileList;
	}

	public static JsConfig getInstance() {
		if (_instance == null) {
			_instance = new JsConfig();
		}
		return _instance;
	}

	public void LoadConfigJs(JSONObject config) {
		// Cleared first, so a null config leaves no entries.
		m_infos.clear();
		if (config == null) {
			return;
		}
		for (Iterator<String> names = config.keys(); names.hasNext();) {
			String name = names.next();
			JSONObject item = config.optJSONObject(name);
			// Entries whose value is not a JSON object are skipped.
			if (item == null) {
				continue;
			}
			JsInfo info = new JsInfo();
			info.versionUrl = item.optString("versionUrl");
			JSONArray files = item.optJSONArray("fileList");
			// A missing fileList gives a zero-length array; for example, ["a.js","b.js"] gives two
			// entries.
			info.fileList = new String[files == null ? 0 : files.length()];
			for (int i = 0; i < info.fileList.length; i++) {
				info.fileList[i] = files.optString(i);
			}
			m_infos.put(name, info);
		}
	}

	public JsInfo getJsInfo(String pluginName) {
		return m_infos.get(pluginName);
	}
}
