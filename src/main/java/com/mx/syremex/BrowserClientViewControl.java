/*
 * Maps URLs to the view classes that show them in a browser tab, and builds or reuses those views.
 * init must run first. It stores the activity, creates the entry list and subscribes to addon
 * package broadcasts. It then adds entries for addon "main_view" points, then appends built-in
 * mappings in a fixed order. Lookups scan the list in insertion order and take the first entry
 * whose pattern is a prefix of the URL or fully matches it as a regex, so earlier entries win. A
 * view flagged single-instance is cached on its entry and shared with entries of the same class,
 * while other views are built anew on each createClientView call.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mx.syremex.addons.AddonExPoint;
import com.mx.syremex.addons.AddonLookup;
import com.mx.syremex.addons.AndroidAddon;
import com.mx.syremex.addons.TabViewExPoint;
import com.mx.syremex.addons.AddonRegistry;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MxActivity;
import com.mx.braretro.ActionReceiver;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public final class BrowserClientViewControl implements ActionReceiver{
    /** The start page: the home view's URL, which mx://blank and an empty URL stand for. */
    public static final String HOME_URL = "http://m.startpage.example";
    /**
     * Class built when createClientView throws before any view was assigned. It is null until the
     * end of init.
     */
    private String fallbackViewClass = null;
    
    /**
     * Ordered URL mappings, where position decides priority. It is null until init, and init
     * replaces it on each call, dropping earlier mappings and cached views.
     */
    ArrayList<TabState> entries = null;
    /**
     * Passed to every view built by class name as both the MxActivity and the TabEventListener,
     * and used as its class-loading Context.
     */
    private MxBrowserActivity activity = null;
    
    private static BrowserClientViewControl instance = null;
    /**
     * Returns the one shared controller, created on first call. It has no entries until init runs.
     */
    public static BrowserClientViewControl getInstance(){
        if (instance == null) {
            instance = new BrowserClientViewControl();
        }
        return instance;
    }
    
    private void registerAddonViews() {
        // Only extension points named "main_view" that are TabViewExPoint instances become
        // entries. Since this runs before the built-in mappings, an addon pattern takes priority
        // over a built-in one.
        ArrayList<AddonExPoint> addonExPoints = AddonRegistry.getInstance().getExPoints();
        for (int i = 0; i < addonExPoints.size(); i++) {
            AddonExPoint exPoint = addonExPoints.get(i);
            String exPointName = exPoint.getName();
            if (exPointName.equals("main_view")) {
                if (exPoint instanceof TabViewExPoint) {
                    addEntryForPoint((TabViewExPoint) exPoint);
                }
            }
        }
    }

    /**
     * Skips points with an empty main view name. The duplicate check compares exact pattern
     * strings, not the URLs they match, so the first registration of a given pattern string is
     * kept.
     */
    private void addEntryForPoint(TabViewExPoint point) {
        String classname = point.getMainViewName();
        if (!TextUtils.isEmpty(classname)) {
            TabState data = new TabState(this);
            data.clientViewClass = classname;
            data.urlPattern = point.getViewUrl();
            data.exPoint = point;
            boolean isExist = false;
            for (int i = 0; i < entries.size(); i++) {
                TabState maped = entries.get(i);
                if (maped.urlPattern.equals(data.urlPattern)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                entries.add(data);
            }
        }
    }

    /**
     * Appends without any duplicate check, so call order sets priority. These entries have no
     * exPoint and are built by reflection.
     */
    public final void addMapping(final String clientViewClass, final String urlPattern) {
        TabState data = new TabState(this);
        data.clientViewClass = clientViewClass;
        data.urlPattern = urlPattern;
        entries.add(data);
    }

    /**
     * Requires a public constructor taking (MxActivity, TabEventListener). Loading, reflection and
     * cast failures propagate to the caller, which handles them in createClientView.
     */
    private View createViewByClassName(Context context, String clientViewClass) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Class<?> clazz = context.getClassLoader().loadClass(clientViewClass);
        Constructor<?> contructor = clazz.getConstructor(MxActivity.class, TabEventListener.class);
        View retval = (View) contructor.newInstance(activity, activity);
        return retval;
    }

    private TabState findEntry(final String url) {
        TabState retval = null;
        String URL = url;
        if (URL != null && URL.equals("mx://blank")) {
            URL = HOME_URL;
        }
        for (int i = 0; URL != null && i < entries.size(); i++) {
            TabState entry = entries.get(i);
            if (URL.startsWith(entry.urlPattern) || URL.matches(entry.urlPattern)) {
                retval = entry;
                String msg = "url=" + URL + ",data=" + entry;
                break;
            }
        }
        return retval;
    }
    
    /**
     * Same matching as findEntry, but returns the first matching entry's cached view. The result
     * is null unless a single-instance view was stored there, and no view is ever built here.
     */
    public final MxBrowserClientView getClientView(final String url) {
        MxBrowserClientView retval = null;
        String URL = url;
        if (URL != null && URL.equals("mx://blank")) {
            URL = HOME_URL;
        }
        for (int i = 0; URL != null && i < entries.size(); i++) {
            TabState entry = entries.get(i);
            if (URL.startsWith(entry.urlPattern) || URL.matches(entry.urlPattern)) {
                retval = entry.clientView;
                String msg = "url=" + URL + ",data=" + entry;
                break;
            }
        }
        return retval;
    }
    
    /**
     * An empty url is the start page. A URL with no matching entry returns null,
     * and the fallback is not used for it. A cached single-instance view is returned as is,
     * without setUrl.
     */
    public final MxBrowserClientView createClientView(final String url) {
        MxBrowserClientView retval = null;
        final String msg = "BrowserClientViewControl createNewClientVIew:" + url;
        try {
            // The recursion ends after one step, since HOME_URL is not empty.
            if (TextUtils.isEmpty(url)) {
                retval = createClientView(HOME_URL);
            } else {
                TabState entry = findEntry(url);
                if (entry != null) {
                    if (entry.clientView != null) {
                        retval = entry.clientView;
                    } else {
                        View view = null;
                        // Entries from addMapping or registerSingleInstance have no exPoint and
                        // are built by class name. Addon entries ask the addon for its view and
                        // wrap it.
                        if (entry.exPoint == null) {
                            view = createViewByClassName(this.activity, entry.clientViewClass);
                        } else {
                            TabViewExPoint point = entry.exPoint;
                            AndroidAddon addon = (AndroidAddon) point.getAddon();
                            View addonView = addon.createView(point.getMainViewName());
                            view = new TabViewExPoint.BrowserClientViewWrapper(this.activity, addonView,
                                    addon.getAppId(), this.activity);
                        }
                        // A class that is not an MxBrowserClientView throws here and falls through
                        // to the fallback path.
                        retval = (MxBrowserClientView) view;
                        // Cached on the entry and copied to every entry with the same class name,
                        // so a later URL mapped to that class reuses this view.
                        if (retval.mSingleInstance) {
                            entry.clientView = retval;
                            syncSingleInstance(entry);
                        }
                        retval.setUrl(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the exception came after retval was assigned, for example from setUrl, that view
            // is returned instead of the fallback.
            if (fallbackViewClass != null && retval == null) {
                try {
                    retval = (MxBrowserClientView) createViewByClassName(this.activity, fallbackViewClass);
                } catch (Exception e2) {
                    // With the debug flag set, a failing fallback raises IllegalArgumentException.
                    // Otherwise the first exception is printed and null is returned.
                    if (BrowserConfig.debugFlag) {
                        throw new IllegalArgumentException("cant create client view");
                    } else {
                        e.printStackTrace();
                    }
                }
            }
        }
        return retval;
    }

    @Override
    public final void onReceiveAction(Context context, Intent intent) {
        String action = intent.getAction();
        String pkgName = null;
        // The package extra is read only for the two addon actions.
        if (action.equals("com.mx.syremex.addon.PACKAGE_ADDED")
                || action.equals("com.mx.syremex.addon.PACKAGE_REMOVED")) {
            pkgName = intent.getStringExtra("package");
        }
        if (action.equals("com.mx.syremex.addon.PACKAGE_ADDED")) {
            // The new package's extension point goes through the same "main_view"-free,
            // duplicate-pattern rule of addEntryForPoint.
            AddonExPoint exPoint = AddonLookup.findExPoint(pkgName);
            if (exPoint instanceof TabViewExPoint) {
                addEntryForPoint((TabViewExPoint) exPoint);
            }
        } else if (action.equals("com.mx.syremex.addon.PACKAGE_REMOVED")) {
            // Each outer pass removes at most one entry, the first whose addon package name equals
            // pkgName. Built-in entries have no exPoint and are never removed here.
            for (int i = 0; i < entries.size(); i++) {
                TabState toRemove = null;
                for (int j = 0; j < entries.size(); j++) {
                    TabState entry = entries.get(j);
                    if (entry.exPoint != null
                            && entry.exPoint.getAddon().getPackageName().equals(pkgName)) {
                        toRemove = entry;
                        break;
                    }
                }
                if (toRemove != null) {
                    entries.remove(toRemove);
                }
            }
        }
    }
    
    public final void registerSingleInstance(MxBrowserClientView newView) {
        if (newView == null || newView.mUrl == null) {
            return;
        }
        TabState foundEntry = findEntry(newView.mUrl);
        if (foundEntry == null) {
            foundEntry = new TabState(this);
            foundEntry.clientViewClass = newView.mAppId;
            if (newView.mUrl != null && newView.mUrl.equals("mx://blank")) {
                foundEntry.urlPattern = HOME_URL;
            } else {
                foundEntry.urlPattern = newView.mUrl;
            }
            foundEntry.clientView = newView;
            entries.add(foundEntry);
        } else if (foundEntry.clientView == null) {
            foundEntry.clientView = newView;
        }
        String msg = "BrowserClientViewControl initSingleInstanceConfig url:" + foundEntry.urlPattern;
    }
    
    // Shares a single-instance view with every entry of the same view class
    private void syncSingleInstance(TabState newEntry) {
        for (int i = 0; i < entries.size(); i++) {
            TabState item = entries.get(i);
            if (item.clientViewClass.equals(newEntry.clientViewClass)) {
                item.clientView = newEntry.clientView;
            }
        }
    }

    public static void init(MxBrowserActivity activity) {

        BrowserClientViewControl instance = getInstance();
        instance.activity = activity;
        instance.entries = new ArrayList<TabState>();
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.addon.PACKAGE_ADDED", instance);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.addon.PACKAGE_REMOVED", instance);
        instance.registerAddonViews();
        String fallback = "com.mx.syremex.navigation.MxBrowserHomeView";
        // Phones and 7-inch tablets get the reader news and subscribe pages and the default home
        // view. Other devices get the 10-inch tablet home view instead.
        if (BrowserConfig.getInstance().isPhone() || BrowserConfig.getInstance().isTablet7()) {
            getInstance().addMapping("com.mx.syremex.navigation.reader.MxReaderChannelNewsClientView", "mx://news");
            getInstance().addMapping("com.mx.syremex.navigation.reader.MxReaderSubscribeClientView", "mx://subscribe");
        } else {
            fallback = "com.mx.syremex.navigation.MxBrowserHomeViewTablet10";
        }
        // The fallback class is also mapped to the start page URL, ahead of the web view's pattern.
        getInstance().addMapping(fallback, HOME_URL);
        getInstance().addMapping(BrowserPreferences.getInstance().getWebViewClassName(), "^https?://.*");
        getInstance().addMapping("com.mx.syremex.clientviews.MxDataWebClientView", "^data:.*");
        getInstance().addMapping(BrowserPreferences.getInstance().getWebViewClassName(), "^javascript:.*");
        getInstance().addMapping(BrowserPreferences.getInstance().getWebViewClassName(), "mx://cloudtab");
        getInstance().addMapping("com.mx.syremex.clientviews.MxLocalWebClientView", "^((content)|(file))://.*");
        getInstance().addMapping("com.mx.syremex.clientviews.BrowserClientViewIndex", "^mx://views$");
        getInstance().addMapping(fallback, "mx://qd");
        getInstance().addMapping("com.mx.syremex.history.MxHistoryClientView", "mx://his");
        getInstance().addMapping("com.mx.syremex.addons.MxExistsAddonsClientView", "mx://addons/installed");
        getInstance().addMapping("com.mx.syremex.addons.MxAddonsListClientView", "mx://addons/market");
        getInstance().addMapping("com.mx.syremex.tabsync.MxSyncTabClientView", "mx://tab");
        getInstance().addMapping("com.mx.syremex.clientviews.DesktopAPPClientView", "mx://apps");
        getInstance().addMapping("com.mx.syremex.skin.skincenter.MxSkinCenterClientView", "mx://skin");
        getInstance().addMapping("com.mx.syremex.skin.skincenter.MxSkinStoreClientView", "mx://skstore");
        getInstance().addMapping("com.mx.syremex.navigation.reader.MxReaderQuickdialClientView", "mx://reader");

        // Set only after all mappings, so until init finishes createClientView has no fallback.
        getInstance().fallbackViewClass = fallback;
    }
    
    /**
     * Later builds by class name need the activity as their Context, so after detach they fail and
     * take the exception path.
     */
    public final void detach() {
        activity = null;
    }
}
