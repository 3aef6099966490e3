/*
 * Keeps downloadable resources and their versions in BrowserPreferences and starts update checks
 * against a server configuration. checkForUpdates queues a ResourceLoadTask that reports to a
 * ServerConfigHandler. That handler calls back into the static helpers buildResourcePath,
 * isNewerVersion, downloadResource and saveVersion, and a successful download records the version
 * and broadcasts RES_DOWNLOAD. init must run before checkForUpdates, because it stores the
 * application context the load task receives and registers this object for the RES_DOWNLOAD and
 * network-enabled actions. onReceiveAction reloads the special user-agent sites when that resource
 * arrives, and starts a manual check on network availability while the app is in first use.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.tasks.ResourceLoadTask;
import com.mx.syremex.util.FileDownloader;
import com.mx.common.UrlUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

public final class ResourceUpdateManager implements ActionReceiver {

	private ResourceUpdateManager() {
	}

	private static ResourceUpdateManager instance = null;
	/**
	 * Read later by ServerConfigHandler.parseVersion to choose how a new version is announced;
	 * every checkForUpdates call overwrites it.
	 */
	boolean manualCheck = true;

	Context context;

	public final void init(Context context) {
		this.context=context.getApplicationContext();
		BroadcastRegistry.getInstance().registerListener("com.mx.syremex.RES_DOWNLOAD", this);
		BroadcastRegistry.getInstance().registerListener("com.mx.action.network.enabled", this);
	}
	
	public static ResourceUpdateManager getInstance() {
		if (instance == null)
			instance = new ResourceUpdateManager();
		return instance;
	}

	/**
	 * The saved version changes and RES_DOWNLOAD is broadcast with the resource name only when the
	 * download succeeds. After a failed download the old version stays, so the next check tries
	 * again.
	 */
	static void downloadResource(String resource, String serverUrl, String localFile, int version,
			String language) {
		Intent broadCastIntent = new Intent("com.mx.syremex.RES_DOWNLOAD");
		broadCastIntent.putExtra("resource", resource);
		
		if (FileDownloader.download(serverUrl, localFile, null)) {
			//download success
			String info=resource + "  :" + serverUrl+"  :"+localFile+" success";
			
			saveVersion(resource, version, language);
			BroadcastRegistry.getInstance().broadcast(broadCastIntent);
		}
	}

	/**
	 * For resource "rules" and language "en" this writes res.rules.en.ver and sets res.rules.lang
	 * to en; the language entry is what getSavedVersion checks first.
	 */
	static void saveVersion(String resource, int version, String language) {
		BrowserPreferences instance = BrowserPreferences.getInstance();
		instance.putInt("res." + resource + "." + language + ".ver", version);
		instance.putString("res." + resource + ".lang", language);
	}

	/**
	 * Returns -1 when no language is saved for the resource or it differs from language, ignoring
	 * case. Otherwise it tries three key layouts in order: res.x.en.ver, then res.xen.ver, then
	 * the language-free res.x.ver, which falls back to 0 when nothing is stored.
	 */
	public static int getSavedVersion(String resource, String language) {
		int version = -1;
		String lang = getSavedLanguage(resource);
		if (!TextUtils.isEmpty(lang) && lang.equalsIgnoreCase(language)) {
			version = BrowserPreferences.getInstance().getInt("res." + resource + "." + language + ".ver", -1);
			// 先增版本只有一个标志，没有按语言区分
			if (version < 0) {
				version = BrowserPreferences.getInstance().getInt("res." + resource + language + ".ver", -1);
			}
			// 先增版本只有一个标志，也不按语言区分
			if (version < 0) {
				version = BrowserPreferences.getInstance().getInt("res." + resource + ".ver", 0);
			}
		}
		return version;
	}

	/**
	 * A negative saved version means the language is unset or changed, so the language-free key is
	 * used instead, defaulting to 0. Example: saved lang en, request for fr with ver 3 and no
	 * res.x.ver gives oldVer 0, so the result is true.
	 */
	static boolean isNewerVersion(String resource, int ver, String language) {
		int oldVer = getSavedVersion(resource, language);
		// 先增版本只有一个标志，也不按语言区分
		if (oldVer < 0) {
			oldVer = BrowserPreferences.getInstance().getInt("res." + resource + ".ver", 0);
		}
		String info="ver: " + ver + "  oldver: " + oldVer;
		return ver > oldVer ? true : false;
	}
	
	public static String getSavedLanguage(String resource) {
		return BrowserPreferences.getInstance().getString("res." + resource + ".lang", "");
	}
	
	/**
	 * The local path is filesDirPath plus "/", the resource name and the extension UrlUtils takes
	 * from the URL. It returns null when the canonical path falls outside that directory, for
	 * example for a name containing "../". Only accepted paths are stored under res.<resource> and
	 * res.<resource>.url.
	 */
	static String buildResourcePath(String resource, String serverUrl) {
		String ext = UrlUtils.getFileExtension(serverUrl);
		String baseDir = BrowserConfig.filesDirPath + "/";
		String localPath = baseDir + resource + ext;
		if (!isInsideDir(baseDir, localPath)) {
			return null;
		}
		BrowserPreferences.getInstance().putString("res." + resource, localPath);
		BrowserPreferences.getInstance().putString("res." + resource+".url", serverUrl);
		return localPath;
	}
	
	/**
	 * The base gets a trailing separator, so a sibling such as files2 does not match files, and
	 * the base directory itself does not count as inside. An IOException while resolving either
	 * path counts as outside.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public static String getSavedResourcePath(String resource) {
		return BrowserPreferences.getInstance().getString("res." + resource, null);
	}

	/**
	 * manual is stored before the task is queued because the handler reads it later.
	 * ServerConfigHandler throws IllegalStateException for a null or empty language, and a
	 * malformed config URL only prints the trace, so no task runs.
	 */
	public final void checkForUpdates(String configUrl, boolean manual, String language) {
		this.manualCheck=manual;
		ServerConfigHandler serverConfigHandler = new ServerConfigHandler(this, language);
		try {
			String info="configUrl="+configUrl;
			ResourceLoadTask rTask = new ResourceLoadTask(context, configUrl,
					serverConfigHandler);
			TaskExecutor.getInstance().execute(rTask);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onReceiveAction(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.mx.syremex.RES_DOWNLOAD")) {
			String resource = intent.getStringExtra("resource");
			if (!TextUtils.isEmpty(resource)) {
				String info="onReceiveAction "+resource;
				// Trimmed before comparing, so an extra with surrounding spaces still matches
				// special_ua_websites.
				resource = resource.trim();
				if (resource.equals("special_ua_websites")) {
					UserAgentManager.getInstance().loadSpecialUaSites();
				} else {
					"extra_whitelist".equals(resource);//独立白名单
				}
			}
		}else if (action.equals("com.mx.action.network.enabled")) {
			// This runs only while is_first_use is still true, and
			// ServerConfigHandler.parseConfiguration clears it. Until then, every network-enabled
			// action starts a manual check against BrowserConfig.configUrl in the default
			// language.
			boolean is_first_use = BrowserPreferences.getInstance().getBoolean("is_first_use", true);
			if(is_first_use){
				String configUrl = BrowserConfig.configUrl;
				BrowserConfig.getInstance();
				checkForUpdates(configUrl,true,
						BrowserConfig.getDefaultLanguage());
			}
		}

	}

}
