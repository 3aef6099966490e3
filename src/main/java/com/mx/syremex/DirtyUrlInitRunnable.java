package com.mx.syremex;

import android.preference.PreferenceManager;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

final class DirtyUrlInitRunnable implements Runnable {

    DirtyUrlInitRunnable(DirtyUrlManager dirtyurlmanager) {
        manager = dirtyurlmanager;
    }

    public final void run() {
        if (BrowserPreferences.getInstance().getBoolean("is_first_use", true))
            manager.downloadDirtyUrls("http://m.daerduo.org");
        else {
            String version = BrowserPreferences.getInstance().getString("dirty_url_version",
                    null);
            if (version != null)
                DirtyUrlManager.resourceVersion = Integer.parseInt(version);
            int localVersion = PreferenceManager.getDefaultSharedPreferences(manager.context)
                    .getInt("diryt_url_newver", -1);
            String.format("resourceVer : %d, localVer : %d", new Object[] {
                    Integer.valueOf(DirtyUrlManager.resourceVersion), Integer.valueOf(localVersion) });
            if (DirtyUrlManager.resourceVersion > localVersion) {
                String dirtyUrl = BrowserPreferences.getInstance().getString("dirty_url",
                        null);
                manager.downloadDirtyUrls(dirtyUrl);
            } else if (!(new File(DirtyUrlManager.dirtyUrlsFilePath)).exists())
                manager.downloadDirtyUrls("http://m.daerduo.org");
            else {
                DirtyUrlManager.dirtyUrls.clear();
                try {
                    String content = FileUtil.readFile(DirtyUrlManager.dirtyUrlsFilePath);
                    JSONArray jsonarray = (new JSONObject(content))
                            .getJSONArray("dirtyUrls");
                    for (int j = 0; j < jsonarray.length(); j++) {
                        if (DirtyUrlManager.dirtyUrls == null)
                            continue;
                        String url = jsonarray.getString(j);
                        String domain = TopLevelDomain.getInstance().extractRegistrableDomain(url);
                        DirtyUrlManager.dirtyUrls.add(domain);
                    }

                    return;
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                }
                return;
            }
        }
    }

    private final DirtyUrlManager manager;
}
