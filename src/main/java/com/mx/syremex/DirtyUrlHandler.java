/*
 * Handles the two messages sent after a dirty-URL download. Message 0 stores the current
 * resourceVersion as the local version in the default shared preferences. Message 1 reloads
 * DirtyUrlManager.dirtyUrls from the downloaded file, or starts another download when the file is
 * missing.
 */
package com.mx.syremex;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.mx.common.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

final class DirtyUrlHandler extends Handler {

	DirtyUrlHandler(DirtyUrlManager dirtyurlmanager) {
		manager = dirtyurlmanager;
	}

	public final void handleMessage(Message message) {
		if (message.what == 0) {
			(new StringBuilder("after download, update local version = "))
					.append(DirtyUrlManager.resourceVersion);
			// Saving this version lets DirtyUrlInitRunnable skip the download on later starts,
			// until a newer resourceVersion appears.
			PreferenceManager.getDefaultSharedPreferences(manager.context)
					.edit().putInt("diryt_url_newver", DirtyUrlManager.resourceVersion)
					.commit();
		} else if (message.what == 1) {
			if (!(new File(DirtyUrlManager.dirtyUrlsFilePath)).exists())
				manager.downloadDirtyUrls("http://m.daerduo.org");
			else {
				try {
					String content = FileUtil
							.readFile(DirtyUrlManager.dirtyUrlsFilePath);
					JSONArray jsonarray = (new JSONObject(content))
							.getJSONArray("dirtyUrls");
					ArrayList<String> parsed = new ArrayList<String>();
					// Each JSON string is reduced to its registrable domain, the same form
					// isSafeUrl looks up. A full page URL is therefore stored as its domain only.
					for (int i = 0; i < jsonarray.length(); i++) {
						if (DirtyUrlManager.dirtyUrls == null)
							continue;
						String url = jsonarray.getString(i);
						String domain = TopLevelDomain.getInstance().extractRegistrableDomain(url);
						parsed.add(domain);
					}
					// The new domains are collected first. A JSONException thrown while parsing
					// skips this replacement, so the previous entries remain.
					DirtyUrlManager.dirtyUrls.clear();
					DirtyUrlManager.dirtyUrls.addAll(parsed);

				} catch (JSONException jsonexception) {
					jsonexception.printStackTrace();
				}
			}

		}
		super.handleMessage(message);
	}

	private final DirtyUrlManager manager;
}
