/*
 * Handles the server configuration XML fetched by ResourceLoadTask, sending each resource,
 * configuration, version or notification element to a method that reads it as a DOM. Resource
 * entries are downloaded through ResourceUpdateManager when newer or missing locally.
 * Configuration entries are written to BrowserPreferences under three write rules, version entries
 * record and announce the newest app build, and notification entries fetch and schedule a
 * notification text. Events are ignored unless the handler's language still equals BrowserConfig's
 * default language, so a language switch during a check drops its results. It reads manualCheck
 * and context from the ResourceUpdateManager that created it.
 */
package com.mx.syremex;

import android.content.Intent;
import android.text.TextUtils;

import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.FileDownloader;
import com.mx.common.FileUtil;
import com.mx.braretro.ActivityHolder;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.xml.XmlConfigHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

final class ServerConfigHandler extends XmlConfigHandler {

	final ResourceUpdateManager		resourceManager;

	private String                  language;

	/**
	 * The language picks the saved resource versions and is compared with the default language on
	 * every event.
	 */
	public ServerConfigHandler(ResourceUpdateManager resourceManager,
			String lang) {
		this.resourceManager = resourceManager;
		if (lang == null || "".equals(lang)) {
			throw new IllegalStateException("language code can't be empty");
		}
		this.language = lang;
	}

	@Override
	public final void onParseEvent(XmlPullParser parser, int eventType) {

		// Only start tags are considered, and the default language is checked again for each one.
		if(eventType == XmlPullParser.START_TAG
				 && language.equalsIgnoreCase(BrowserConfig.getDefaultLanguage())){
			String tag = parser.getName();
			String info="serverConfigHandler tag = "+tag;
			if (tag.equals("resource")) {
				parseResource(parser);
			} else if(tag.equals("configuration")) {
				parseConfiguration(parser);
			} else if (tag.equals("version")) {
				parseVersion(parser);
			} else if (tag.equals("notification")) {
				parseNotification(parser);
			}
		}
		
	}
	/**
	 * Only a browser element whose package attribute (com.mx.syremex when absent) equals this
	 * app's package supplies url, version and autoupdate. A message element supplies the changelog
	 * URL. If no browser element matches, nothing is stored or broadcast.
	 */
	private void parseVersion(XmlPullParser parser) {
		Document doc = parseDocument(parser);
		NodeList nodeList = doc.getDocumentElement().getChildNodes();
		String verStr = null;
		String updateUrl = null;
		String changeLogUrl = null;
		String autoUpChk = null;
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			String info="node="+node.getNodeType();
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String name = element.getAttribute("name");
				if (name.equals("browser")) {
					String pkg;
					if (element.hasAttribute("package")) {
						pkg = element.getAttribute("package");
					} else {
						pkg = "com.mx.syremex";
					}
					if (pkg.equals(resourceManager.context.getPackageName())) {
						updateUrl = element.getAttribute("url").trim();
						verStr = element.getAttribute("version");
						autoUpChk = element.getAttribute("autoupdate");
					}
				}
				if (name.equals("message")) {
					changeLogUrl = element.getAttribute("url");
				}
			}
		}
		if (updateUrl != null) {
			int version = Integer.parseInt(verStr);
			BrowserPreferences.getInstance().putInt("new_version", version);
			BrowserPreferences.getInstance().putString("new_version_url", updateUrl);
			String changeLog = FileDownloader.fetchString(changeLogUrl);
			BrowserPreferences.getInstance().putString("new_version_changelog", changeLog);
			Intent broadCastIntent = new Intent("com.mx.action.VERSION_UPDATE");
			broadCastIntent.putExtra("new_version_url", updateUrl);
			broadCastIntent.putExtra("version", version);
			// Example: server 120 against versionCode 118 counts as new. With manualCheck and
			// update checks enabled, the intent is sent 4 seconds later through UpdateNotifyTask
			// with changelog and force_nty. Without manualCheck it is broadcast at once. A manual
			// check with update checks disabled sends nothing. upd_chk_man is always the opposite
			// of manualCheck.
			if (version > BrowserConfig.versionCode) {
				broadCastIntent.putExtra("has_new_version", true);
				if (resourceManager.manualCheck
						&& BrowserPreferences.getInstance().getBoolean("browser_update_check",
								BrowserPreferences.getInstance().updateCheckDefault)) {
					broadCastIntent.putExtra("changelog", changeLog);
					broadCastIntent.putExtra("upd_chk_man", false);
					broadCastIntent.putExtra("force_nty", "true".equals(autoUpChk));
					ActivityHolder.getInstance().getHandler()
							.postDelayed(new UpdateNotifyTask(this, broadCastIntent), 4 * 1000);
				} else if (!resourceManager.manualCheck) {
					broadCastIntent.putExtra("upd_chk_man", true);
					BroadcastRegistry.getInstance().broadcast(broadCastIntent);
				}
			} else {
				// When the version is not newer, only a non-manual check is told that no update
				// exists.
				if (!resourceManager.manualCheck) {
					broadCastIntent.putExtra("has_new_version", false);
					broadCastIntent.putExtra("upd_chk_man", true);
					BroadcastRegistry.getInstance().broadcast(broadCastIntent);
				}
			}
		}
	}

	/**
	 * Each child element carries a version and a url. The text is fetched and scheduled only when
	 * the version is newer and the url is non-empty. The version is saved in every case, so the
	 * same version is not shown on later checks.
	 */
	private void parseNotification(XmlPullParser parser) {
		Document doc = parseDocument(parser);
		NodeList nodeList = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String verStr = element.getAttribute("version");
				String url = element.getAttribute("url");
				int version = Integer.parseInt(verStr);
				if (resourceManager.isNewerVersion("notification", version, language)) {
					if (!TextUtils.isEmpty(url)) {
						String nty = FileDownloader.fetchString(url);
						Intent nfyIntent = new Intent("com.mx.syremex.SHOW_NOTIFYCATION");
						nfyIntent.putExtra("notification", nty);
						BroadcastRegistry.getInstance().scheduleBroadcast(nfyIntent);
					}
				}
				resourceManager.saveVersion("notification", version, language);
			}
		}
	}

	/**
	 * write-if-no-set writes only while the key still reads as the NOVALUE default (trimmed, case
	 * ignored). write-on-first writes only if is_first_use was true on entry. Any other option,
	 * including an empty one, overwrites.
	 */
	private void parseConfiguration(XmlPullParser parser) {
		boolean isFirstUse = BrowserPreferences.getInstance().getBoolean("is_first_use", true);
		Document document = parseDocument(parser);
		NodeList nodeList = document.getDocumentElement()
				.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String key = element.getAttribute("key");
				String value = element.getAttribute("value");
				String op = element.getAttribute("option");
				String info="configration:key="+key+",value="+value;
				if (op.trim().equalsIgnoreCase("write-if-no-set")) {
					if (BrowserPreferences.getInstance().getString(key, "NOVALUE").trim().equalsIgnoreCase("NOVALUE")) { 
						BrowserPreferences.getInstance().putString(key, value);
					}
				} else if (op.trim().equalsIgnoreCase("write-on-first")) {
					if (isFirstUse) {
						BrowserPreferences.getInstance().putString(key, value);
					}
				} else {
					BrowserPreferences.getInstance().putString(key, value);
				}
			}
		}
		// Cleared after the loop so every write-on-first entry in this block sees the same
		// first-use state. This also ends the first-use checks that ResourceUpdateManager starts
		// on network-enabled.
		if (isFirstUse) {
			BrowserPreferences.getInstance().putBoolean("is_first_use", false);
		}
		// 请求服务器配置成功后，才真正激活改配置
		BrowserPreferences.getInstance().putBoolean("pref_server_config_has_loaded", true);
	}

	/**
	 * Each child element names a resource with a version and a url. An entry whose local path
	 * would leave the files directory is skipped.
	 */
	private void parseResource(XmlPullParser parser) {
		Document doc = parseDocument(parser);
		NodeList nodeList = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodeList.getLength(); ++i) {
			Node node = nodeList.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				String resourceKey = element.getAttribute("name");
				String verStr = element.getAttribute("version");
				String serverUrl = element.getAttribute("url");

				String info="resourceKey: " + resourceKey +
						"  version: " + verStr;
				// A missing or non-numeric version attribute makes parseInt throw
				// NumberFormatException, which ends the loop.
				int version = Integer.parseInt(verStr);
				String localPath = resourceManager.buildResourcePath(resourceKey, serverUrl);
				if (localPath == null) {
					continue;
				}
				//版本号更高或者本地文件不存在就要重新下载
				if (resourceManager.isNewerVersion(resourceKey, version, language)
						|| !FileUtil.exists(localPath)) {
					// The download blocks on the thread delivering parse events, and the version
					// is recorded only if it succeeds.
					resourceManager.downloadResource(resourceKey, serverUrl, localPath, version,
							language);
				}
			}
		}
	}
}
