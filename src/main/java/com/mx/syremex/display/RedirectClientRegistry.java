/*
 * Remembers pages whose URL matches a redirect pattern, grouped by group id, so a whole group can
 * later be deactivated through a ViewManager and forgotten. Pages are held as weak keys, so a page
 * that is otherwise unreferenced drops out of its group. Every operation that touches the registry
 * does nothing unless the quick-back preference is on.
 */
package com.mx.syremex.display;

import android.text.TextUtils;
import android.view.View;

import com.mx.syremex.BrowserPage;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.ViewManager;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class RedirectClientRegistry {
    private static RedirectClientRegistry instance = new RedirectClientRegistry();
    /**
     * Group id to a weak set of pages; the map values are only a marker.
     */
    private HashMap<String, WeakHashMap<BrowserPage, Object>> redirectClientViews = new HashMap<>();

    private RedirectClientRegistry() {
    }

    public static RedirectClientRegistry getInstance() {
        return instance;
    }

    public final void registerClientView(BrowserPage browserPage) {
        if (browserPage != null) {
            String url = browserPage.getUrl();
            String groupId = browserPage.getGroupId();
            String str = "checkBrowserClientView=" + url;
            if (isRedirectUrl(url)) {
                String str2 = "checkBrowserClientView groupId=" + groupId + ";url=" + url;
                WeakHashMap<BrowserPage, Object> weakHashMap = this.redirectClientViews.get(groupId);
                if (weakHashMap == null) {
                    weakHashMap = new WeakHashMap<>();
                    this.redirectClientViews.put(groupId, weakHashMap);
                }
                // Registering the same page again just overwrites the marker, so a page appears
                // once per group.
                weakHashMap.put(browserPage, "QuickBackSupport");
            }
        }
    }

    public final void destroyClientViews(ViewManager viewManager, String groupId) {
        if (BrowserPreferences.getInstance().isQuickBackEnabled()) {
        	WeakHashMap<BrowserPage, Object> group = this.redirectClientViews.get(groupId);
            if (group != null) {
               // An IllegalStateException from deactivateView ends the loop early, leaving later
               // pages not deactivated, but the group is still cleared below.
               try {
                for (BrowserPage browserPage : group.keySet()) {
                    String str2 = "destroyRedirectClientView clientView=" + browserPage.getUrl();
                    viewManager.deactivateView(browserPage);
                }
               } catch (IllegalStateException e) {
               }
                group.clear();
            }
        }
    }
    
	public static void prepareView(View view) {
		if (BrowserPreferences.getInstance().isQuickBackEnabled() && view != null) {
			AppUtils.initView(view.getContext(), view);
        }
    }

    public static boolean isRedirectUrl(String url) {
        if (BrowserPreferences.getInstance().isQuickBackEnabled()) {
        	// True only when the URL is non-empty and contains both the host substring and the
        	// script name; null, empty or either part missing gives false.
        	if (!TextUtils.isEmpty(url) && url.contains("baidu.com")) {
        		if (url.contains("tcref.php")) {
                    return true; 
				}
			}
        }
        return false;
    }
}
