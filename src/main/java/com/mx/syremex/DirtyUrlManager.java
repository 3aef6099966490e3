/*
 * Keeps a process-wide set of registrable domains that should be flagged, and coordinates loading
 * it. When the "dirty_url_flag" preference allows it, init records the context and the file path,
 * creates a DirtyUrlHandler if possible, and posts a DirtyUrlInitRunnable with a delay of 300.
 * That runnable and the handler fill the static dirtyUrls set, which isSafeUrl consults. The
 * helper classes share state with this class through its package-private fields.
 */
package com.mx.syremex;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.TaskExecutor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class DirtyUrlManager {

    private static DirtyUrlManager instance = null;
    static Set<String> dirtyUrls = new HashSet<String>();
    Handler handler;
    static int resourceVersion = -1;
    Context context;
    /**
     * Set only inside init. The init runnable, the download runnable and the handler all read it,
     * so init must have run with updates allowed before any of them.
     */
    static String dirtyUrlsFilePath;

    public static DirtyUrlManager getInstance() {
        if (instance == null) {
            instance = new DirtyUrlManager();
        }
        return instance;
    }

    public final void init(Context appContext) {
        if (isUpdateNeeded()) {
            context = appContext;
            dirtyUrlsFilePath = (new StringBuilder())
                    .append(appContext.getFilesDir().getAbsolutePath())
                    .append(File.separator).append("new_dirty_urls.json")
                    .toString();
            // Created at most once, and only when AppUtils.canCreateHandler() allows. Later init
            // calls reuse the existing handler.
            if (handler == null) {
                if (AppUtils.canCreateHandler()) {
                    handler = new DirtyUrlHandler(this);
                }
            }
            BackgroundExecutor.getInstance().postDelayed(new DirtyUrlInitRunnable(this), 300L);
        }

    }

    final void downloadDirtyUrls(String url) {
        TaskExecutor.getInstance().execute(new DirtyUrlDownloadRunnable(this, url));
    }

    /**
     * Reads "dirty_url_flag", which defaults to "0" and must parse as an int. Values outside 0 to
     * 3 return false. Flag 1 returns true only when isChineseLocale() is true, and flag 2 only
     * when it is false. For example, flag "2" on a device whose isChineseLocale() returns false
     * gives true.
     */
    public static boolean isUpdateNeeded() {
        boolean addrLeft = false;
        String dirtyUrlFlag = BrowserPreferences.getInstance().getString("dirty_url_flag",
                "0");
        if (dirtyUrlFlag != null) {
            boolean matchesLocale = false;

            int flag = Integer.parseInt(dirtyUrlFlag);
            if (flag < 0 || flag > 3) {
                return false;
            }
            boolean alwaysOn;
            if (flag == 0 || flag == 3) {
                if (flag == 0) {
                    alwaysOn = false;
                } else {
                    alwaysOn = true;
                }
                return alwaysOn;
            }
            // 0 disables, 3 enables; 1 and 2 depend on the locale
            if (BrowserConfig.getInstance().isChineseLocale()) {
                if (flag == 1)
                    matchesLocale = true;
                else
                    matchesLocale = false;
            } else if (flag == 2)
                matchesLocale = true;
            else
                matchesLocale = false;
            if (matchesLocale)
                return true;
        }
        addrLeft = false;
        return addrLeft;
    }

    /**
     * Returns false only when the set is non-empty, the URL yields a non-empty registrable domain,
     * and that domain is in the set. An empty set or an empty domain gives true.
     */
    public static boolean isSafeUrl(String url) {
        String hostName = TopLevelDomain.getInstance().extractRegistrableDomain(url);
        if (dirtyUrls != null && dirtyUrls.size() > 0 && !TextUtils.isEmpty(hostName))
            return !dirtyUrls.contains(hostName);
        else 
        	return true;

    }

    /**
     * Points to an HTML page packaged in the app's assets.
     */
    public static String getWarningPageUrl() {
        return "file:///android_asset/dirty_url_warnning.html";
    }
}
