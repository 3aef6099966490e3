/*
 * Decides, when run by the background executor, whether to download the dirty-URL list or load it
 * from the saved file. On first use it always downloads from the built-in address. Otherwise it
 * compares the version advertised in BrowserPreferences with the locally saved one. A newer
 * advertised version triggers a download from the "dirty_url" preference address, and a missing
 * file triggers a download from the built-in address. In all other cases the file is parsed into
 * DirtyUrlManager.dirtyUrls, and a parse failure starts a fresh download.
 */
package com.mx.syremex;

import android.preference.PreferenceManager;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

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
            // With no stored version, resourceVersion keeps its previous value, initially -1. A
            // stored value must be a decimal integer, or parseInt throws NumberFormatException.
            if (version != null)
                DirtyUrlManager.resourceVersion = Integer.parseInt(version);
            int localVersion = PreferenceManager.getDefaultSharedPreferences(manager.context)
                    .getInt("diryt_url_newver", -1);
            String.format("resourceVer : %d, localVer : %d", new Object[] {
                    Integer.valueOf(DirtyUrlManager.resourceVersion), Integer.valueOf(localVersion) });
            // Example: an advertised "5" against a saved local 3 gives 5 > 3, so the list is
            // fetched again. With neither value stored, -1 > -1 is false, and the code falls
            // through to the file check.
            if (DirtyUrlManager.resourceVersion > localVersion) {
                String dirtyUrl = BrowserPreferences.getInstance().getString("dirty_url",
                        null);
                manager.downloadDirtyUrls(dirtyUrl);
            } else if (!(new File(DirtyUrlManager.dirtyUrlsFilePath)).exists())
                manager.downloadDirtyUrls("http://m.daerduo.org");
            else {
                try {
                    String content = FileUtil.readFile(DirtyUrlManager.dirtyUrlsFilePath);
                    JSONArray jsonarray = (new JSONObject(content))
                            .getJSONArray("dirtyUrls");
                    ArrayList<String> domains = new ArrayList<String>();
                    for (int j = 0; j < jsonarray.length(); j++) {
                        if (DirtyUrlManager.dirtyUrls == null)
                            continue;
                        String url = jsonarray.getString(j);
                        String domain = TopLevelDomain.getInstance().extractRegistrableDomain(url);
                        domains.add(domain);
                    }

                    // The set is replaced only after every entry has been parsed.
                    DirtyUrlManager.dirtyUrls.clear();
                    DirtyUrlManager.dirtyUrls.addAll(domains);
                    return;
                } catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                    // A file that fails to parse is fetched again from the built-in address.
                    manager.downloadDirtyUrls("http://m.daerduo.org");
                }
                return;
            }
        }
    }

    private final DirtyUrlManager manager;
}
