package com.mx.syremex.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.common.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeatureTipsManager {
	private static String sResAutoNamespace = "http://schemas.android.com/apk/res-auto";

	// Every analyzed preference key mapped to the key of its enclosing screen
	private JSONObject mAllPreferences = new JSONObject();
	// Preferences to remove: the preference key mapped to the key of its
	// enclosing screen
	private JSONObject mPreferenceToRemove = new JSONObject();
	// what tips a user needs to read
	private ArrayList<String> mFeaturesToNotify = new ArrayList<String>();
	// tips need to be markuped, include the unread ones' parents
	private ArrayList<String> mFeaturesToMarkup = new ArrayList<String>();
	// keys of the <PreferenceScreen> elements found while analyzing
	private ArrayList<String> mRootChildren = new ArrayList<String>();

	private static volatile FeatureTipsManager sInstance;
	private Context mContext;
	private boolean mLegacyApi;

	private FeatureTipsManager(Context context) {
		mContext = context.getApplicationContext();
		mLegacyApi = BrowserConfig.sdkInt < Build.VERSION_CODES.HONEYCOMB;
		sResAutoNamespace = sResAutoNamespace.replace("%package%", BrowserConfig.packageName);
		if (mLegacyApi) {
			mFeaturesToNotify.clear();
		}
	}

	public static FeatureTipsManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (FeatureTipsManager.class) {
				if (sInstance == null) {
					sInstance = new FeatureTipsManager(context);
				}
			}
		}
		return sInstance;
	}

	private void setPreferenceIcon(Preference pref, int resId) {
		if (!mLegacyApi) {
			pref.setIcon(resId);
		}
	}

	public final void addDefaultTipsPreferences(PreferenceManager manager) {
		SharedPreferences prefs = manager.getSharedPreferences();
		analyzePreferenceXml(prefs, R.xml.browser_settings);
		analyzePreferenceXml(prefs, R.xml.browser_settings_expert);
		analyzePreferenceXml(prefs, R.xml.browser_settings_advanced);
		analyzePreferenceXml(prefs, R.xml.browser_settings_basic);
		analyzePreferenceXml(prefs, R.xml.browser_settings_accessibility);

		removeHiddenPreferences(manager);
		setTipIcons(manager);
	}

	public final void addTipsPreferencesFromXml(PreferenceManager manager, int prefsId) {
		SharedPreferences prefs = manager.getSharedPreferences();
		analyzePreferenceXml(prefs, prefsId);

		removeHiddenPreferences(manager);
		setTipIcons(manager);
	}

	private void analyzePreferenceXml(SharedPreferences prefs, int resId) {
		XmlResourceParser xml = mContext.getResources().getXml(resId);
		int eventType;
		String tagName;
		int keyId;
		String key = null;
		String lastScreen = null;
		String currentScreen = null;
		// keys of the enclosing PreferenceScreens
		Stack<String> screenStack = new Stack<String>();
		try {
			eventType = xml.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {
				eventType = xml.getEventType();
				tagName = xml.getName();

				switch (eventType) {
					case XmlPullParser.START_TAG: {
						keyId = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "key", -1);
						if (-1 != keyId) {
							key = mContext.getString(keyId);
							if ("PreferenceScreen".equals(tagName)) {
								screenStack.push(key);
								currentScreen = key;
							}
						} else {
							key = null;
						}
						// check whether the preference is API/device/arch specific
						// if so, remove
						boolean shouldRemove = false;
						if (!TextUtils.isEmpty(key)) {
							int sinceApi = xml.getAttributeIntValue(sResAutoNamespace, "sinceAPI", -1);
							int endApi = xml.getAttributeIntValue(sResAutoNamespace, "endAPI", -1);
							int excludeAPIsId = xml.getAttributeResourceValue(sResAutoNamespace, "excludeAPIs", -1);
							int[] excludeApis = -1 != excludeAPIsId ? mContext.getResources().getIntArray(excludeAPIsId) : null;
							int mDeviceTypeId = xml.getAttributeResourceValue(sResAutoNamespace, "supportDeviceTypes", -1);
							String[] supportDevices = -1 != mDeviceTypeId ? mContext.getResources().getStringArray(mDeviceTypeId) : null;
							int osArchesId = xml.getAttributeResourceValue(sResAutoNamespace, "supportOsArches", -1);
							String[] supportOsArch = -1 != osArchesId ? mContext.getResources().getStringArray(osArchesId) : null;
							String shouldRemoveInfo = "shouldRemove sinceAPI=" + sinceApi + ";endAPI=" + endApi + ";excludeAPIs="
								+ Arrays.toString(excludeApis) + ";supportDevices=" + supportDevices;
							shouldRemove = shouldRemovePreference(sinceApi, endApi, excludeApis, supportDevices, supportOsArch);
						}
						if (shouldRemove) {
							mPreferenceToRemove.put(key, currentScreen);
							mFeaturesToNotify.remove(key);
						}
						mAllPreferences.put(key, currentScreen);
						String analyzePreferenceInfo = "analyzePreferences name=" + tagName + ";keyId=" + keyId + ";key=" + key
							+ ";belongs to " + currentScreen;
					}
						break;
					case XmlPullParser.END_TAG: {
						// leaving a PreferenceScreen, go back to the enclosing one
						if ("PreferenceScreen".equals(tagName)) {
							if (screenStack.size() > 0) {
								lastScreen = screenStack.pop();
								if (!mRootChildren.contains(lastScreen)) {
									mRootChildren.add(lastScreen);
								}
							}
							if (screenStack.size() > 0) {
								currentScreen = screenStack.lastElement();
							}
							mAllPreferences.put(lastScreen, currentScreen);
							String leaveScreenInfo = "lastScreen=" + lastScreen + ";currentScreen=" + currentScreen;
						}
					}
						break;
					default:
						break;
				}
				xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String removePreferencesInfo = "mPreferenceToRemove=" + mPreferenceToRemove + "; allPreferences=" + mAllPreferences
			+ ";mRootChildren=" + Arrays.toString(mRootChildren.toArray());
		addUnreadPreferencesToMarkup(prefs);
	}

	private void addUnreadPreferencesToMarkup(SharedPreferences prefs) {
		// add unread mFeaturesToNotify and their parents to mFeaturesToMarkup
		Iterator<String> keys = mFeaturesToNotify.iterator();

		mFeaturesToMarkup.clear();
		while (keys.hasNext()) {
			String feature = keys.next();
			String prefKey = "feature_" + feature;
			if (!prefs.getBoolean(prefKey, false)) {
				mFeaturesToMarkup.add(feature);
				mFeaturesToMarkup.addAll(getParentChain(feature));

			}
		}
		String addPreferencesToReadInfo = "addPreferencesToMarkup=" + Arrays.toString(mFeaturesToMarkup.toArray());
	}

	// the order of the list is from deep to shallow
	private ArrayList<String> getParentChain(String feature) {
		ArrayList<String> parentChain = new ArrayList<String>();
		String child = feature;
		while (true) {
			String parent = mAllPreferences.optString(child, null);
			if (parent == null) {
				break;
			} else if (TextUtils.equals(child, parent)) {
				break;
			} else {
				String findParentInfo = "parentKey=" + parent + ";feature=" + child;
				parentChain.add(parent);
				child = parent;
			}
		}
		return parentChain;
	}

	private static boolean shouldRemovePreference(int sinceApi, int endApi, int[] excludeApis, String[] supportDevices,
			String[] supportOsArch) {
		boolean eliminate = false;
		if (supportDevices != null && !Arrays.asList(supportDevices).contains(BrowserConfig.deviceType)) {
			eliminate = true;
		} else {
			if (supportOsArch != null) {
				String osArch = BrowserConfig.getInstance().getOsArch();
				if (!TextUtils.isEmpty(osArch)) {
					// the device arch has to contain one of the supported ones
					String lowerOsArch = osArch.toLowerCase(Locale.ENGLISH);
					boolean archSupported = false;
					for (String arch : supportOsArch) {
						if (lowerOsArch.contains(arch.toLowerCase(Locale.ENGLISH))) {
							archSupported = true;
							break;
						}
					}
					if (!archSupported) {
						return true;
					}
				}
			}
			int sdkInt = BrowserConfig.sdkInt;
			if (excludeApis != null) {
				for (int mExcludeApi : excludeApis) {
					if (sdkInt == mExcludeApi) {
						return true;
					}
				}
			}
			eliminate = (-1 != sinceApi && sinceApi > sdkInt) || (-1 != endApi && endApi < sdkInt);
		}

		return eliminate;
	}

	private void removeHiddenPreferences(PreferenceManager manager) {
		if (manager == null) {
			return;
		}
		Iterator<String> keys = mPreferenceToRemove.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Preference pref = manager.findPreference(key);
			if (pref != null) {
				String parentKey = mPreferenceToRemove.optString(key);
				if (!TextUtils.isEmpty(parentKey)) {
					Preference targetParent = manager.findPreference(parentKey);
					if (targetParent != null && targetParent instanceof PreferenceGroup) {
						((PreferenceGroup) targetParent).removePreference(pref);
					}
				}
			}
		}
	}

	private void setTipIcons(PreferenceManager manager) {
		Iterator<String> iterator = mFeaturesToMarkup.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			Preference popup = manager.findPreference(key);
			if (popup != null) {
				String setTipsIconInfo = "setPreferenceWithTips key=" + key;
				// markup preference with the tip icon
				setPreferenceIcon(popup, R.drawable.pref_warn);
			}
		}
	}

	public final void markTipAsRead(Preference preference) {
		String key = preference.getKey();
		SharedPreferences prefs = preference.getSharedPreferences();
		PreferenceManager manager = preference.getPreferenceManager();

		String markTipRemovedInfo = "markTipsAsRead Before mFeaturesToNotify="
			+ Arrays.toString(mFeaturesToNotify.toArray());
		if (mFeaturesToNotify.contains(key)) {
			String prefKey = "feature_" + key;
			PreferenceUtils.putBoolean(prefs, prefKey, true);
			mFeaturesToNotify.remove(key);
			mFeaturesToMarkup.remove(key);
			String markTipLeftInfo = "markTipsAsRead mFeaturesToNotify="
				+ Arrays.toString(mFeaturesToNotify.toArray());
			// unmarkup parents
			ArrayList<String> parentChain = getParentChain(key);
			Iterator<String> iterator = parentChain.iterator();
			while (iterator.hasNext()) {
				String parentKey = iterator.next();
				String markAsReadInfo = "markTipsAsRead parentKey=" + parentKey;
				if (mRootChildren.contains(parentKey)) {
					Preference topPreference = manager.findPreference(parentKey);
					if (!mLegacyApi) {
						topPreference.setIcon(2131296356);
						mRootChildren.remove(topPreference.getKey());
						if (mRootChildren.size() != 0) {
							Preference child = topPreference.getPreferenceManager().findPreference(mRootChildren.get(0));
							if (child != null) {
								// set another icon first, then re-apply the current one
								Drawable icon = child.getIcon();
								if (icon == null) {
									icon = topPreference.getContext().getResources().getDrawable(android.R.color.transparent);
								}
								child.setIcon(android.R.color.white);
								child.setIcon(icon);
							}
						}
					}
				} else {
					// clear the tip icon
					setPreferenceIcon(manager.findPreference(parentKey), android.R.color.transparent);
				}
				String unmarkupParentKey = "feature_" + parentKey;
				PreferenceUtils.putBoolean(prefs, unmarkupParentKey, true);
				mFeaturesToMarkup.remove(parentKey);
			}
			
			preference.setIcon(android.R.color.transparent);
			setPreferenceIcon(preference, android.R.color.transparent);
		}
	}

	public final void markTipAsReadByKey(String key, PreferenceManager manager) {
		if (mFeaturesToNotify.contains(key)) {
			markTipAsRead(manager.findPreference(key));
		}
	}
}
