/*
 * Sets up process-wide services in two stages on top of the Android Application lifecycle.
 * onCreate runs once per process: it stores the application context, works out whether this is the
 * default process, and only there sets up cookies, analytics, skin resources and the ad blocker;
 * it then initializes shared services such as config, broadcasts, cloud, accounts, databases and
 * push. initBrowser is a second, heavier stage called later. It registers the JavaScript bridge
 * objects, add-ons, user agents and the update, statistics and reader managers, and the
 * initialized flag makes it run once until resetInit clears it. onTerminate closes the databases
 * and unregisters every broadcast receiver.
 */
package com.mx.syremex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDiskIOException;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.calsano.mge.WgePlay;
import com.mx.oblevia.AccountManager;
import com.mx.syremex.addons.AddonRegistry;
import com.mx.syremex.addons.AddonStateManager;
import com.mx.syremex.addons.DefaultExPointFactory;
import com.mx.syremex.bookmark.BookmarkSyncManager;
import com.mx.syremex.biz.BizManager;
import com.mx.syremex.biz.PushMessageManager;
import com.mx.syremex.cloud.CloudManager;
import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.navigation.reader.ReaderManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.readmode.JsObjReadDetect;
import com.mx.syremex.readmode.JsObjReadNext;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.statistics.DataReporter;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.tasks.OnlineStatsTaskFactory;
import com.mx.syremex.update.UpdateManager;
import com.mx.syremex.util.ProcessNameUtil;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.SkinResources;
import com.mx.braretro.TaskExecutor;
import com.mx.jsobject.JsControl;
import com.mx.jsobject.JsInterface;
import com.mx.jsobject.JsObjAppcenter;
import com.mx.jsobject.JsObjAutoFill;
import com.mx.jsobject.JsObjGuestSignIn;
import com.mx.jsobject.JsObjMxBrowser;
import com.mx.jsobject.JsObjNextPage;
import com.mx.jsobject.JsTouchIconExtractor;
import com.mx.trace.ExceptionHandler;
import com.mx.common.CredentialValidator;
import com.mx.common.NetworkUtils;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;

import org.galvovo.android.BrowserAdBlocker;

public class MxBrowser extends Application {
	/**
	 * Becomes true only as the last step of initBrowser; while false, each initBrowser call runs
	 * the whole setup again. onCreate and resetInit set it back to false.
	 */
	private boolean initialized = false;
	/**
	 * Captured in onCreate and returned by getAppContext, so it stays null until onCreate has run
	 * in this process.
	 */
	private static Context appContext;
	
	/**
	 * Set on every initBrowser call, including ones that skip setup because initialized is already
	 * true; nothing in this class clears it.
	 */
	public static boolean initStarted = false;
	
	/**
	 * True only when the running process's name equals the package name; a secondary process,
	 * whose name adds a suffix to the package name, gets false.
	 */
	public static boolean isMainProcess = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		appContext = getApplicationContext();
		NetworkUtils.init(this);
		
		// Gates the cookie, analytics, skin and ad-block setup below; a secondary process skips
		// all four.
		isMainProcess = getPackageName().equals(ProcessNameUtil.getProcessName(this));
		
		try {
			// Forces AsyncTask to be loaded and initialized here, on the thread running onCreate;
			// any Throwable from the lookup is swallowed and startup goes on.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {
			// doesn't have async task
		}
		
		initialized = false;
		
		ExceptionHandler.register(appContext);

		// Preferences are set up before anything else in this process reads them; attach is called
		// further down, after the main-process block.
		BrowserPreferences.getInstance().init(this);
		
		if (isMainProcess) {
			try {
				// CookieSyncManager is created before CookieManager is touched; a disk I/O error
				// from the cookie database is printed, and the rest of startup still runs.
				CookieSyncManager.createInstance(this);
				CookieManager.getInstance().removeExpiredCookie();
			} catch (SQLiteDiskIOException e) {
				e.printStackTrace();
			}
			
			AnalyticsTracker.getInstance().init(this);
			SkinResources.getInstance().setContext(this);
			BrowserAdBlocker.getInstance().loadAdBlockJNI(this);
			BrowserAdBlocker.getInstance().tryToStart(this);
		}

		BrowserPreferences.getInstance().attach(this);

		BrowserConfig.getInstance().init(this);
		
		BroadcastRegistry.getInstance().init(this);
		
		OnlineStatsTaskFactory statsFactory = new OnlineStatsTaskFactory();
		TaskExecutor.getInstance().run(this, statsFactory);
		
		// Below platform level 17, the WebView static method enablePlatformNotifications is called
		// by reflection with no arguments; a failed lookup or call is printed and ignored.
		if (BrowserConfig.sdkInt < 17) {
			try {
				ReflectionUtil.invoke(WebView.class, null, 
						"enablePlatformNotifications", null, null);
			} catch (ReflectionException e) {
				e.printStackTrace();
			}
		}
		
		CloudManager.getInstance().init(this);
		
		AccountManager.getInstance().init(this, "mxbrowser_default.db", "mxbrowser_");
		BrowserDatabaseHelper.getInstance().init(this);
		
		CredentialValidator.check();
		
		WgePlay.init(getApplicationContext());
		
		PushMessageManager.getInstance().initPush(this);
		
		NotificationServiceProxy.installProxy();
	}
	
	/**
	 * Can be called many times, but the block below only runs while initialized is false; an
	 * exception thrown part-way leaves the flag false, so the next call starts again from the top.
	 */
	public final void initBrowser() {
		initStarted = true;
		
		if (initialized == false) {
			// Both JS singletons are initialized before any object is registered with jsInterface.
			JsInterface.getInstance().init(this);
			JsControl.getInstance().init(this);
			
			final JsInterface jsInterface = JsInterface.getInstance();
			// These twelve objects are registered by name alone; the ones after the list are
			// registered as instances, several built with the name they expose.
			jsInterface.registerJsObject("showunderline");
			jsInterface.registerJsObject("hiderunderline");
			jsInterface.registerJsObject("nightmode");
			jsInterface.registerJsObject("daytimemode");
			jsInterface.registerJsObject("readutils");
			jsInterface.registerJsObject("readmobile");
			jsInterface.registerJsObject("readpc");
			jsInterface.registerJsObject("readnight");
			jsInterface.registerJsObject("applicationcenter");
			jsInterface.registerJsObject("webviewinit");
			jsInterface.registerJsObject("touch_icon_extractor");
			jsInterface.registerJsObject("auto_fill");

			JsObjMxBrowser jsObjMxBrowser = new JsObjMxBrowser(this);
			jsInterface.registerJsObject(jsObjMxBrowser);

			JsObjGuestSignIn jsObjGuestSignIn = new JsObjGuestSignIn();
			jsInterface.registerJsObject(jsObjGuestSignIn);

			JsObjNextPage jsObjNextPage = new JsObjNextPage("nextpage", this);
			jsInterface.registerJsObject(jsObjNextPage);

			JsObjReadDetect jsObjReadDetect = new JsObjReadDetect("readdetect", this);
			jsInterface.registerJsObject(jsObjReadDetect);

			JsObjReadNext jsObjReadNext = new JsObjReadNext("readnext", this);
			jsInterface.registerJsObject(jsObjReadNext);

			JsObjAppcenter jsObjAppcenter = new JsObjAppcenter("MXJSObject", this);
			jsInterface.registerJsObject(jsObjAppcenter);

			JsTouchIconExtractor jsObjTouchIconExtractor = new JsTouchIconExtractor("TouchIconExtractor", this);
			jsInterface.registerJsObject(jsObjTouchIconExtractor);
			
			JsObjAutoFill autofillObj = new JsObjAutoFill();
			jsInterface.registerJsObject(autofillObj);
			
			// init addon
			AddonRegistry.getInstance().register(this, new DefaultExPointFactory());
			AddonStateManager.getInstance().initialize(this);
			
			UserAgentManager.getInstance().init(getApplicationContext());

			UserAgentManager.getInstance().loadSpecialUaSites();
			
			BookmarkSyncManager.getInstance(this).register();
			
			UpdateManager.getInstance().init(this);
			
			ResourceUpdateManager.getInstance().init(this);		
			
			// The config is rebuilt when the stored language is empty or no longer contains the
			// current default language. For example, an empty stored language triggers init again,
			// which refreshes configUrl for the update check below.
			String currentLanguage = BrowserConfig.getDefaultLanguage();
			if (TextUtils.isEmpty(BrowserConfig.language) 
					|| !BrowserConfig.language.contains(currentLanguage)) {
				BrowserConfig.getInstance().init(appContext);
				
				String msg = "config url reinited,now config url="
						+ BrowserConfig.configUrl;
			}
			
			// The server-config-loaded flag is reset to false before the resource update check is
			// started; the commit further down persists the change.
			BrowserPreferences.getInstance().putBoolean("pref_server_config_has_loaded", false);
			
			// The resource update check uses the configUrl and language that may have just been
			// refreshed, and it runs only while a network is available.
			if (NetworkUtils.isNetworkAvailable()) {
				ResourceUpdateManager.getInstance().checkForUpdates(
						BrowserConfig.configUrl, true,
						BrowserConfig.getInstance().getLanguage());
			}
			
			StatisticsManager.getInstance().init(this);
			
			DataReporter.getInstance().uploadQuickAccessConfig();
			
			GuideTipManager.getInstance().init(this);
			
			ReaderManager.getInstance(this);
			
			// Writes out the preference changes made during this setup, including the flag reset
			// above.
			BrowserPreferences.getInstance().commit();
			
			CloudManager.getInstance().start(getApplicationContext());
			
			// notify browser start event
			Intent browsetStart = new Intent("com.mx.syremex.BROWSER_START");
			// Sent after the managers above have been set up; BroadcastRegistry delivers the start
			// event.
			BroadcastRegistry.getInstance().broadcast(browsetStart);
			
			ResendManager.getInstance().setContext(this);
			BizManager.getInstance().init(this);
			
			if(NetworkUtils.isNetworkAvailable()) {
			    DirtyUrlManager.getInstance().init(this);
			}

			// Set last on purpose, so that a failure in any earlier step never marks setup as
			// done.
			initialized = true;
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * The next initBrowser call then repeats every registration and manager init; initStarted is
	 * left true.
	 */
	public final void resetInit() {
		initialized = false;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		// Android calls onTerminate only in emulated process environments, so this database close
		// and receiver cleanup does not run on real devices.
		BrowserDatabaseHelper.getInstance();
		BrowserDatabaseHelper.closeDatabases();
		
		BroadcastRegistry.getInstance().unregisterAll();
	}
}
