/*
 * Holds WebSettings values for a web view and applies them. Defaults are set in the constructor,
 * and initStorage derives directories, the app cache limit and the page cache size from the
 * context. loadPreferences overrides zoom, plugin, overview and reflow choices from shared
 * preferences, and applySettings pushes everything into a WebSettings. initStorage must run before
 * applySettings, because the paths stay null until it does.
 */
package com.mx.syremex.multiplesdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;

import com.mx.syremex.AppCacheQuotaManager;
import com.mx.syremex.ApplicationCacheSizeProvider;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.StatFsStorageStats;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

public class WebSettingsConfigurator implements WebSettingsConfig {

    private String databasePath;

    private String appCachePath;

    private ZoomDensity zoomDensity;

    private PluginState pluginState;

    private boolean loadWithOverview;

    private boolean appCacheEnabled;

    private boolean databaseEnabled;
    
    private boolean domStorageEnabled;

    private boolean geolocationEnabled;

    /**
     * Starts unbounded and is replaced by the quota manager's limit in initStorage.
     */
    private long appCacheMaxSize;
    
    /**
     * Page cache capacity: 5 by default, 1 on low-memory devices, and applied only on platforms up
     * to ICE_CREAM_SANDWICH_MR1.
     */
    private int pageCacheCapacity;
    
    private String geolocationPath;
    
    /**
     * Created in initStorage and null until then; exposed through getAppCacheStore.
     */
    private AppCacheQuotaManager appCacheStore;
    
    /**
     * Public and read from the "enable_auto_reflow" preference; applySettings does not pass it to
     * WebSettings.
     */
    public boolean enableAutoReflow;

    public WebSettingsConfigurator() {
        zoomDensity = ZoomDensity.MEDIUM;
        pluginState = PluginState.ON_DEMAND;
        
        loadWithOverview = true;
        appCacheEnabled = true;
        databaseEnabled = true;
        domStorageEnabled = true;
        geolocationEnabled = true;
        appCacheMaxSize = Long.MAX_VALUE;
        pageCacheCapacity  = 5;
        enableAutoReflow = true;
    }

    @Override
    public void applySettings(WebSettings settings) {
        settings.setDefaultZoom(zoomDensity);
        settings.setPluginState(pluginState);
        settings.setDatabaseEnabled(databaseEnabled);
        settings.setDomStorageEnabled(domStorageEnabled);
        // On old platforms only, a hidden field and method are reached by reflection. On failure
        // the trace is printed and the remaining settings are still applied.
        if(BrowserConfig.sdkInt <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            try {
                ReflectionUtil.setField(WebSettings.class, settings,
                        "mWorkersEnabled", 
                        true);
                ReflectionUtil.invokeMethod(WebSettings.class, settings,
                        "setPageCacheCapacity", 
                        new Class<?>[] { int.class }, 
                        new Object[] {pageCacheCapacity});
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }
        
        settings.setGeolocationEnabled(geolocationEnabled);
        settings.setAppCacheEnabled(appCacheEnabled);
        settings.setAppCacheMaxSize(appCacheMaxSize);
        settings.setAppCachePath(appCachePath);
        // Cache mode is fixed at LOAD_DEFAULT rather than taken from any field.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabasePath(databasePath);
        settings.setLoadWithOverviewMode(loadWithOverview);
        settings.setGeolocationDatabasePath(geolocationPath);
    }

    @Override
    public final void initStorage(Context context) {
        // Each storage path is a private app directory, which getDir creates if it is absent.
        appCachePath =context.getDir( "appcache", Context.MODE_PRIVATE).getPath();
        
        StatFsStorageStats storageStats =new StatFsStorageStats(appCachePath );
        ApplicationCacheSizeProvider cache =new ApplicationCacheSizeProvider(appCachePath);
        appCacheStore =new AppCacheQuotaManager(context, storageStats, cache);
        // The app cache limit comes from the quota manager, which is built over that directory's
        // storage stats and current cache size.
        appCacheMaxSize =appCacheStore.getMaxSize();

        databasePath =context.getDir( "databases", Context.MODE_PRIVATE).getPath();
        geolocationPath =context.getDir( "geolocation", Context.MODE_PRIVATE).getPath();
        
        ActivityManager  am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
        // A memory class above 16 keeps 5 cached pages, and 16 or less drops to 1; for example, a
        // memory class of 24 gives 5.
        if ( am.getMemoryClass() > 16) { 
            pageCacheCapacity = 5;
        } else {
            pageCacheCapacity = 1;
        }
    }

    @Override
    public final void loadPreferences(SharedPreferences preferences) {        
        // "far" gives FAR and "medium" (the default) gives MEDIUM; any other string gives CLOSE.
        String zoomDensityStr = preferences.getString("default_zoom", "medium");
        zoomDensity = zoomDensityStr.equals("far") ? ZoomDensity.FAR :
                zoomDensityStr.equals("medium") ? ZoomDensity.MEDIUM : ZoomDensity.CLOSE;
                
        String pluginStateStr = preferences.getString("flash_controls", "demand");
        // "on" gives ON and "off" gives OFF; anything else, including the "demand" default, gives
        // ON_DEMAND.
        pluginState = pluginStateStr.equals("on") ? PluginState.ON
                : pluginStateStr.equals("off") ? PluginState.OFF : PluginState.ON_DEMAND;
        // The current field values serve as defaults, so a missing key keeps the constructor's
        // true.
        loadWithOverview = preferences.getBoolean("load_page",loadWithOverview);
        enableAutoReflow = preferences.getBoolean( "enable_auto_reflow", enableAutoReflow);
    }
    
    public final AppCacheQuotaManager getAppCacheStore() {
        return appCacheStore;
    }
}
