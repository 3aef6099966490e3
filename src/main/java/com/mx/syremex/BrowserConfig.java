/*
 * Holds process-wide device, app and storage settings in static fields, filled by init on the
 * singleton that getInstance returns. init reads the channel, revision and version from the
 * manifest and package manager. It then picks a device id from a stored preference, the telephony
 * id or the Wi-Fi MAC, and fills the locale and telephony fields. Next it chooses the
 * configuration and service URLs by language and expands their placeholders. Last, it creates the
 * working directories either on external storage or under the app data directory. The static
 * helpers (replaceUrlParams, getCloudDeviceToken, the build*Url methods) read these fields, so
 * until init has run they see the placeholders and /sdcard defaults from the static initializer.
 */
package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.common.NetworkUtils;
import com.mx.common.PreferenceUtils;
import com.mx.common.UrlUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BrowserConfig {
   /**
    * Build and VERSION values are captured once, when the class loads, and are never reassigned.
    */
   public static final int sdkInt = VERSION.SDK_INT;
   public static final String osVersion = VERSION.RELEASE;
   public static final String manufacturer = Build.MANUFACTURER;
   /**
    * "UNKNOWN" is a placeholder that lasts until init replaces it with readChannelId's result;
    * replaceUrlParams and isGooglePlayChannel read the current value.
    */
   public static String channelId = "UNKNOWN";
   public static String metaChannelId = "UNKNOWN";
   public static String releaseDate = "UNKNOWN";
   /**
    * Stays empty until init reads the manifest "revision" entry; getRevision also yields empty
    * when that lookup fails.
    */
   public static String revision = "";
   /**
    * 0 until init, and also 0 when the package lookup in getVersionCode throws.
    */
   public static int versionCode = 0;
   public static final String model = Build.MODEL;
   public static final String osRelease = VERSION.RELEASE;
   public static String simSerialNumber = "";
   public static String macAddress = "";
   public static String simOperator = "";
   /**
    * appVersionName, imei, androidId, packageName, language and country stay null until init.
    * replaceUrlParams passes imei, language, country and androidId as replacement strings, so it
    * must run after init has set them.
    */
   public static String appVersionName;
   public static String imei;
   public static String androidId;
   public static String packageName;
   /**
    * An empty string means "not computed yet"; getCloudDeviceToken fills it lazily and keeps it
    * for the rest of the process.
    */
   public static String deviceToken = "";
   public static String language;
   public static String country;
   public static boolean debugFlag = false;
   public static String location = "";
   /**
    * Set by init from a string resource; null before init.
    */
   public static String DEFAULT_SEARCH_ENGINE;
   public static String productCode = "mxa";
   public static String defaultUrl = "http://portal.example";
   /**
    * The %name% placeholders are filled by replaceUrlParams. init uses this template as configUrl
    * whenever the language is not "zh".
    */
   public static String updateUrlTemplate = "http://updates.example/mxbrowser/update.jsp?source_type=%source_type%&channelid=%channelid%&revision=%revision%&version_code=%version_code%&language=%language%&country=%country%&update_version=1&imei=%imei%";
   /**
    * Starts as defaultUrl. init overwrites it with either defaultUrl or updateUrlTemplate and then
    * expands the placeholders in place.
    */
   public static String configUrl;
   private static String cachedValue;
   /**
    * checkUrl and getUrl are the base URLs to which buildCheckUrl, buildUpdateCheckUrl and
    * buildGetUrl append their query strings.
    */
   public static String checkUrl;
   public static String getUrl;
   public static String traceUrl;
   public static String filesDirPath;
   /**
    * Defaults to "phone" and is replaced in init by a string resource value. isPhone, isTablet7
    * and isTablet10 compare it with "phone", "tablet7" and "tablet10", and it fills %source_type%
    * in URL templates.
    */
   public static String deviceType;
   /**
    * init substitutes the device id for any %imei% placeholder in this URL and in statsUrlAlt.
    */
   public static String statsUrl;
   public static String statsUrlAlt;
   public static String defaultServiceUrl;
   public static String quickDialUrl;
   /**
    * init chooses between defaultServiceUrl and quickDialUrl using the same language test as
    * configUrl.
    */
   public static String serviceUrl;
   public static String skinNomediaDir;
   public static String tempNomediaDir;
   /**
    * This path is relative until init prefixes it with the app's files directory.
    */
   public static String bannersDir;
   /**
    * The /sdcard paths below are only defaults. init replaces each of them with a path under the
    * real external storage root, or under the app data directory when no external storage is
    * available.
    */
   public static String dataDir;
   public static String skinDir;
   public static String downloadsDir;
   public static String downloadCacheDir;
   public static String tempDir;
   public static String statisticDir;
   public static String crawlerDir;
   public static String statisticsUiDir;
   public static String dirtyUrlDir;
   public static String diySkinNomediaDir;
   public static String cloudDir;
   public static String adDir;
   public static String autofillDir;
   public static String adPortraitDir;
   public static String adLandscapeDir;
   public static String tabsDir;
   public static String cloudDownloadsDir;
   public static String cloudDiskDir;
   public static String readerDir;
   public static String quickDialDir;
   private static final String TAG = BrowserConfig.class.getSimpleName();
   public static final String nullConstant = null;
   /**
    * Created lazily by getInstance and never replaced afterwards.
    */
   private static BrowserConfig instance = null;
   public boolean dummyFlagA = false;
   public boolean dummyFlagB = false;
   /**
    * Null until init runs; isContextNull reports this. Every instance method, and
    * getCloudDeviceToken and prepareActivationData through getInstance(), dereference it.
    */
   private Context context = null;
   /**
    * Filled on the first getSearchHint call and then cached.
    */
   private String searchHint;

   static {
      configUrl = defaultUrl;
      cachedValue = null;
      checkUrl = "http://portal.example";
      getUrl = "http://portal.example";
      traceUrl = "http://portal.example";
      filesDirPath = "";
      deviceType = "phone";
      statsUrl = "http://portal.example";
      statsUrlAlt = "http://portal.example";
      defaultServiceUrl = "http://portal.example";
      quickDialUrl = "http://updates.example/quickdialext/getexturl.php";
      // serviceUrl starts equal to defaultServiceUrl and keeps that value when init picks the "zh"
      // branch.
      serviceUrl = defaultServiceUrl;
      skinNomediaDir = "/sdcard/MxBrowser/Data/Skin/.nomedia/";
      tempNomediaDir = "/sdcard/MxBrowser/Temp/.nomedia/";
      bannersDir = "/banners/";
      dataDir = "/sdcard/MxBrowser/Data/";
      skinDir = "/sdcard/MxBrowser/Data/Skin/";
      downloadsDir = "/sdcard/MxBrowser/Downloads/";
      downloadCacheDir = "/sdcard/MxBrowser/Downloads/";
      tempDir = "/sdcard/MxBrowser/Temp/";
      statisticDir = "/sdcard/MxBrowser/Data/Statistic/";
      crawlerDir = "/sdcard/MxBrowser/Data/Crawler/";
      statisticsUiDir = "/sdcard/MxBrowser/Data/StatisticsUi/";
      dirtyUrlDir = "/sdcard/MxBrowser/Data/DirtyUrl/";
      diySkinNomediaDir = "/sdcard/MxBrowser/diySKin/.nomedia/";
      cloudDir = "/sdcard/MxBrowser/.Cloud/";
      adDir = "/sdcard/MxBrowser/.ad/";
      autofillDir = "/sdcard/MxBrowser/.autofill/";
      adPortraitDir = "/sdcard/MxBrowser/.ad/portrait/";
      adLandscapeDir = "/sdcard/MxBrowser/.ad/landscape/";
      // tabsDir is derived from cloudDir, so init recomputes it after every change to cloudDir.
      tabsDir = cloudDir + "tabs/";
      cloudDownloadsDir = "/sdcard/MxBrowser/Downloads/cloudFile/";
      cloudDiskDir = "/sdcard/MxBrowser/.Cloud/disk/";
      readerDir = "/sdcard/MxBrowser/.reader/";
      quickDialDir = "/sdcard/MXBrowser/.quickdial/";
   }

   /**
    * Lazy singleton: the first call creates the instance, and init must then be called on it
    * before the context-dependent methods are used.
    */
   public static BrowserConfig getInstance() {
      if(instance == null) {
         instance = new BrowserConfig();
      }

      return instance;
   }

   /**
    * Every step is inside one try block. A failure at any step prints the stack trace and skips
    * all later steps, so the fields those steps would set keep their earlier values.
    */
   public final void init(Context context) {
      this.context = context;

      try {
         // When getWifiMacAddress returns its "0" marker and Wi-Fi is off, Wi-Fi is switched on
         // and then straight off again, before the MAC is read again below.
         if(this.getWifiMacAddress().equals("0")) {
            WifiManager wifiManager = (WifiManager)this.context.getSystemService("wifi");
            if(!wifiManager.isWifiEnabled()) {
               wifiManager.setWifiEnabled(true);
               wifiManager.setWifiEnabled(false);
            }
         }

         // readChannelId also saves the resolved id to preferences, so later runs reuse it.
         channelId = this.readChannelId();
         metaChannelId = this.readChannelMeta("_channelid");
         releaseDate = this.readMetaStringSafe("releaseDate");
         revision = this.getRevision();
         appVersionName = readVersionName(this.context);
         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
         // The "localimei" preference keeps the device id across runs; an empty value sends the
         // code through the telephony and MAC lookups.
         String deviceId = prefs.getString("localimei", "");
         if(deviceId.equals("")) {
            TelephonyManager telephonyManager = (TelephonyManager)this.context.getSystemService("phone");
            try {
               // Without the phone permission this throws SecurityException. It is treated like a
               // null id, which leads to the MAC fallback.
               deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
               deviceId = null;
            }
            if(deviceId == null || deviceId.equals("")) {
               deviceId = this.getWifiMacAddress();
            }

            // "0" means no MAC was available, so it is not stored and the lookup repeats on the
            // next init. deviceId is never null from here on, because getWifiMacAddress returns "0"
            // rather than null.
            if(deviceId != null && !deviceId.equals("0") && !deviceId.equals("")) {
               PreferenceUtils.putString(prefs, "localimei", deviceId);
            }
         }

         imei = deviceId;
         androidId = Secure.getString(this.context.getContentResolver(), "android_id");
         versionCode = getVersionCode();
         packageName = this.context.getPackageName();
         filesDirPath = this.context.getFilesDir().getAbsolutePath();
         language = getLanguageCode(this.context);
         country = getCountryCode(this.context);
         // This replaces the "phone" default. deviceType has to be set before replaceUrlParams and
         // getSearchHint read it.
         deviceType = this.context.getString(2131558591);
         macAddress = this.getWifiMacAddress();
         simOperator = ((TelephonyManager)this.context.getSystemService("phone")).getSimOperator();
         simSerialNumber = getSimSerialNumber(this.context);
         DEFAULT_SEARCH_ENGINE = this.context.getString(R.string.special_default_google_engine);
         // Example: language "en" selects updateUrlTemplate and quickDialUrl, while "zh" keeps
         // defaultUrl and defaultServiceUrl.
         if(language != null && !language.equals("zh")) {
            configUrl = updateUrlTemplate;
            serviceUrl = quickDialUrl;
         } else {
            configUrl = defaultUrl;
            serviceUrl = defaultServiceUrl;
         }

         // This must run after every field it substitutes has been set above. Through
         // getCloudDeviceToken it may also create and store the cloud token on the first run.
         configUrl = replaceUrlParams(configUrl);
         statsUrl = statsUrl.replaceAll("%imei%", deviceId);
         statsUrlAlt = statsUrlAlt.replaceAll("%imei%", deviceId);
         // The files-directory prefix turns the relative "/banners/" into an absolute path.
         bannersDir = this.context.getFilesDir().getAbsolutePath() + bannersDir;
         ensureDir(bannersDir);
         // Without external storage every directory moves under the app's data directory. The return
         // skips the external-storage layout below.
         if(!AppUtils.isExternalStorageAvailable()) {
            String appDataDir = this.context.getApplicationInfo().dataDir;
            // dataDir moves to the app's private "data" directory, which getDir creates if it does
            // not exist.
            dataDir = this.context.getDir("data", Context.MODE_PRIVATE).getAbsolutePath();
            downloadCacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
            downloadCacheDir = appDataDir + "/download";
            ensureDir(downloadCacheDir);
            downloadsDir = downloadCacheDir;
            // The cache directory gets a trailing "/" so the path matches the external layout's
            // tempDir form.
            tempDir = this.context.getCacheDir().getAbsolutePath() + "/";
            skinDir = appDataDir + "/files/Skin/";
            ensureDir(skinDir);
            statisticDir = appDataDir + "/Data/Statistic/";
            ensureDir(statisticDir);
            statisticsUiDir = appDataDir + "/Data/StatisticsUi/";
            ensureDir(statisticsUiDir);
            dirtyUrlDir = appDataDir + "/Data/DirtyUrl/";
            ensureDir(dirtyUrlDir);
            crawlerDir = appDataDir + "/Data/Crawler/";
            ensureDir(crawlerDir);
            skinNomediaDir = skinDir + ".nomedia";
            ensureDir(skinNomediaDir);
            tempNomediaDir = skinDir + "Temp/.nomedia/";
            ensureDir(tempNomediaDir);
            diySkinNomediaDir = skinDir + "diy/.nomedia";
            ensureDir(diySkinNomediaDir);
            cloudDir = appDataDir + "/.Cloud/";
            ensureDir(cloudDir);
            tabsDir = cloudDir + "tabs/";
            ensureDir(tabsDir);
            cloudDownloadsDir = cloudDir + "Downloads/cloudFile/";
            ensureDir(cloudDownloadsDir);
            cloudDiskDir = cloudDir + "disk/";
            ensureDir(cloudDiskDir);
            readerDir = appDataDir + "/.reader/";
            // ensureNomediaDir creates a ".nomedia" subdirectory, and mkdirs creates readerDir
            // itself along the way.
            ensureNomediaDir(readerDir);
            quickDialDir = appDataDir + "/.quickdial/";
            ensureNomediaDir(quickDialDir);
            adDir = appDataDir + "/.ad/";
            adPortraitDir = adDir + "portrait/";
            ensureDir(adPortraitDir);
            adLandscapeDir = adDir + "landscape/";
            ensureDir(adLandscapeDir);
            autofillDir = appDataDir + "/.autofill/";
            ensureDir(autofillDir);

            return;
         }

         // External layout: every directory is rebuilt under the storage root that AppUtils
         // reports.
         String storagePath = AppUtils.getExternalStoragePath();
         dataDir = storagePath + "/MxBrowser/Data/";
         ensureDir(dataDir);
         downloadsDir = storagePath + "/MxBrowser/Downloads/";
         // A download path chosen by the user under "default_download_path" wins over the default
         // downloadsDir, and AppUtils.resolveDownloadPath then gets the final say.
         downloadCacheDir = BrowserPreferences.getInstance().getString("default_download_path", downloadsDir);
         downloadCacheDir = AppUtils.resolveDownloadPath(PreferenceManager.getDefaultSharedPreferences(this.context), downloadCacheDir);
         ensureDir(downloadCacheDir);
         tempDir = storagePath + "/MxBrowser/Temp/";
         ensureDir(tempDir);
         skinDir = storagePath + "/MxBrowser/Data/Skin/";
         ensureDir(skinDir);
         statisticDir = storagePath + "/MxBrowser/Data/Statistic/";
         ensureDir(statisticDir);
         statisticsUiDir = storagePath + "/MxBrowser/Data/StatisticsUi/";
         ensureDir(statisticsUiDir);
         dirtyUrlDir = storagePath + "/MxBrowser/Data/DirtyUrl/";
         ensureDir(dirtyUrlDir);
         crawlerDir = storagePath + "/MxBrowser/Data/Crawler/";
         ensureDir(crawlerDir);
         skinNomediaDir = storagePath + "/MxBrowser/Data/Skin/.nomedia/";
         ensureDir(skinNomediaDir);
         tempNomediaDir = storagePath + "/MxBrowser/Temp/.nomedia/";
         ensureDir(tempNomediaDir);
         diySkinNomediaDir = storagePath + "/MxBrowser/diySKin/.nomedia/";
         ensureDir(diySkinNomediaDir);
         cloudDir = storagePath + "/MxBrowser/.Cloud/";
         ensureDir(cloudDir);
         tabsDir = cloudDir + "tabs/";
         ensureDir(tabsDir);
         cloudDownloadsDir = storagePath + "/MxBrowser/Downloads/cloudFile/";
         ensureDir(cloudDownloadsDir);
         cloudDiskDir = storagePath + "/MxBrowser/.Cloud/disk/";
         ensureDir(cloudDiskDir);
         readerDir = storagePath + "/MxBrowser/.reader/";
         ensureNomediaDir(readerDir);
         quickDialDir = storagePath + "/.quickdial/";
         ensureNomediaDir(quickDialDir);
      } catch (Exception e) {
         // Failures are only logged, and init returns normally.
         e.printStackTrace();
      }
   }

   public final boolean isContextNull() {
      return this.context == null;
   }

   public static String getOsArch() {
      return System.getProperty("os.arch");
   }

   public static boolean isArmArch() {
      // Only an "os.arch" value containing "arm" counts. A missing or empty property gives false.
      String arch = System.getProperty("os.arch");
      return !TextUtils.isEmpty(arch)?arch.contains("arm"):false;
   }

   /**
    * Lookup order: the in-memory value, then the "cldd" preference, then a digest of the imei
    * bytes with a fixed hex suffix and "0000" appended, which is stored back under "cldd". The
    * digest step needs imei, so it depends on init having run.
    */
   public static String getCloudDeviceToken() {
      if(deviceToken.length() == 0) {
         String storedToken = PreferenceManager.getDefaultSharedPreferences(getInstance().context).getString("cldd", null);
         if(!TextUtils.isEmpty(storedToken)) {
            deviceToken = storedToken;
            return deviceToken;
         }

         deviceToken = UrlUtils.digest(imei.getBytes());
         deviceToken = deviceToken + Integer.toHexString(30200) + "0000";
         PreferenceUtils.putString(getInstance().context, "cldd", deviceToken);
      }

      return deviceToken;
   }

   public static String normalizeUrl(String url) {
      if(TextUtils.isEmpty(url)) {
         url = "http://portal.example";
      } else if(!url.startsWith("http://") && !url.startsWith("mx://") && !url.startsWith("https://") && !url.startsWith("ftp://") && !url.startsWith("mms://") && !url.startsWith("stp://") && !url.startsWith("about:")) {
         url = "http://" + url;
      }

      return url;
   }

   public final String getCacheDirPath() {
      return this.context.getCacheDir().getAbsolutePath() + "/";
   }

   /**
    * Builds a single line of comma-separated "LABEL: value" pairs from Build and VERSION fields.
    */
   public static String buildDeviceInfoDump() {
      String info = "BOARD: " + Build.BOARD;
      info = info + ", BOOTLOADER: " + Build.BOOTLOADER;
      info = info + ", BRAND: " + Build.BRAND;
      info = info + ", CPU_ABI: " + Build.CPU_ABI;
      info = info + ", CPU_ABI2: " + Build.CPU_ABI2;
      info = info + ", DEVICE: " + Build.DEVICE;
      info = info + ", DISPLAY: " + Build.DISPLAY;
      info = info + ", FINGERPRINT: " + Build.FINGERPRINT;
      info = info + ", HARDWARE: " + Build.HARDWARE;
      info = info + ", HOST: " + Build.HOST;
      info = info + ", ID: " + Build.ID;
      info = info + ", MANUFACTURER: " + Build.MANUFACTURER;
      info = info + ", MODEL: " + Build.MODEL;
      info = info + ", PRODUCT: " + Build.PRODUCT;
      info = info + ", RADIO: " + Build.RADIO;
      info = info + ", RADITAGSO: " + Build.TAGS;
      info = info + ", TIME: " + Build.TIME;
      info = info + ", TYPE: " + Build.TYPE;
      info = info + ", USER: " + Build.USER;
      info = info + ", VERSION.RELEASE: " + VERSION.RELEASE;
      info = info + ", VERSION.CODENAME: " + VERSION.CODENAME;
      info = info + ", VERSION.INCREMENTAL: " + VERSION.INCREMENTAL;
      info = info + ", VERSION.SDK: " + VERSION.SDK;
      return info + ", VERSION.SDK_INT: " + VERSION.SDK_INT;
   }

   /**
    * Each %name% is replaced with String.replaceAll, except %aid%, which uses a literal replace.
    * %swi% becomes 1 or 0 from AppUtils.isSwitchEnabled, and %devicetype% becomes 1 only for
    * "tablet10"; for example, "tablet7" gives 0.
    */
   public final String replaceUrlParams(String template) {
      String url = template.replaceAll("%source_type%", deviceType).replaceAll("%channelid%", channelId).replaceAll("%revision%", revision);
      url = url.replaceAll("%version_code%", (new StringBuilder()).append("").append(versionCode).toString());
      url = url.replaceAll("%language%", (new StringBuilder()).append("").append(language).toString());
      url = url.replaceAll("%country%", country);
      url = url.replaceAll("%devices%", manufacturer);
      url = url.replaceAll("%imei%", imei);
      url = url.replaceAll("%lan%", language);
      url = url.replaceAll("%device_id%", getCloudDeviceToken());
      url = url.replaceAll("%sdk_version%", (new StringBuilder()).append("").append(sdkInt).toString());
      url = url.replace("%aid%", androidId).replaceAll("%swi%", (new StringBuilder()).append(AppUtils.isSwitchEnabled(this.context)?1:0).toString());
      return url.replaceAll("%devicetype%", (new StringBuilder()).append(!isTablet10()?0:1).toString());
   }

   public static boolean isPhone() {
      return deviceType.equals("phone");
   }

   public static boolean isTablet7() {
      return deviceType.equals("tablet7");
   }

   public static boolean isTablet10() {
      return deviceType.equals("tablet10");
   }

   /**
    * mkdirs creates both the given directory and its ".nomedia" child.
    */
   private static void ensureNomediaDir(String path) {
      ensureDir(path + "/.nomedia");
   }

   /**
    * The mkdirs result is ignored, so a directory that cannot be created fails silently here.
    */
   private static void ensureDir(String path) {
      File dir = new File(path);
      if(!dir.exists()) {
         dir.mkdirs();
      }

   }

   /**
    * Appends the current account's directory name to cloudDir, with no separator added, and
    * creates that directory before returning it.
    */
   public static String getCloudSubDir() {
      AccountManager.getInstance();
      String dir = cloudDir + AccountManager.getAccountDirName();
      getInstance();
      ensureDir(dir);
      return dir;
   }

   /**
    * A stored id is reused unless it is blank or equals the fallback that readChannelMeta returns
    * when the lookup fails. In those cases the id published by another app through an intent is
    * tried first, then the manifest meta-data. The result is saved back under "channelId".
    */
   public final String readChannelId() {
      String stored = PreferenceManager.getDefaultSharedPreferences(this.context).getString("channelId", "");
      String chosen;
      if(stored == null || stored.trim().equals("") || stored.trim().equals("maxthon")) {
         String fromIntent = readChannelIdFromIntent(this.context);
         chosen = fromIntent;
         if(fromIntent == null) {
            chosen = this.readChannelMeta("channelId");
         }

         PreferenceUtils.saveString(this.context, "channelId", chosen);
         stored = chosen;
      }

      return stored;
   }

   /**
    * Queries the activities that answer the cooperation action and reads "channel_id" from the
    * first match's application meta-data, dropping a leading "max" ("max123" gives "123"). It
    * returns null when nothing matches, the key is absent or the value is not a string.
    */
   private static String readChannelIdFromIntent(Context context) {
      List activities = context.getPackageManager().queryIntentActivities(new Intent("com.mx.action.cooperation.mtk.provide.channelid"), PackageManager.GET_META_DATA);
      String result;
      if(activities.size() != 0) {
         Bundle metaData = ((ResolveInfo)activities.get(0)).activityInfo.applicationInfo.metaData;
         result = null;

         String value;
         try {
            value = metaData != null ? metaData.getString("channel_id") : null;
         } catch (ClassCastException e) {
            value = null;
            return value;
         }

         result = value;
         if(value != null) {
            result = value;
            if(value.startsWith("max")) {
               result = value.substring(3);
            }
         }
      } else {
         result = null;
      }

      return result;
   }

   /**
    * Returns "" only when the package lookup fails. A missing key still gives the null that
    * Bundle.getString returns.
    */
   private String readMetaStringSafe(String key) {
      String value;
      try {
         value = this.readManifestMeta(key);
      } catch (NameNotFoundException e) {
         e.printStackTrace();
         value = "";
         return value;
      }

      return value;
   }

   public final String getLanguage() {
      return getLanguageCode(this.context);
   }

   public static String getLanguageCode(Context context) {
      return context.getResources().getConfiguration().locale.getLanguage();
   }

   private static String getCountryCode(Context context) {
      return context.getResources().getConfiguration().locale.getCountry();
   }

   public final String getCountry() {
      return getCountryCode(this.context);
   }

   /**
    * Language code, a "-", then the lower-cased country; for example en/US gives "en-us", and an
    * empty country gives "en-".
    */
   public static String getLocaleTag(Context context) {
      String country = getCountryCode(context).toLowerCase(Locale.ENGLISH);
      return getLanguageCode(context) + "-" + country;
   }

   public final String getLocaleTagInstance() {
      return getLocaleTag(this.context);
   }

   // Reads a channel id from the manifest meta-data, dropping a leading "max".
   private String readChannelMeta(String key) {
      String value;
      try {
         value = this.readManifestMeta(key);
         if(value != null && value.startsWith("max")) {
            value = value.substring(3);
            return value;
         }
      } catch (NameNotFoundException e) {
         e.printStackTrace();
         // On a failed lookup this returns the same literal that readChannelId treats as unset, so
         // the id is resolved again on the next init.
         value = "maxthon";
         return value;
      }

      return value;
   }

   private String readManifestMeta(String key) throws NameNotFoundException {
      // Reads the String value stored under the key in the application's manifest meta-data
      // bundle.
      return this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
   }

   /**
    * Falls back to "" on any exception, not only NameNotFoundException.
    */
   private String getRevision() {
      String value = "";

      try {
         value = this.readManifestMeta("revision");
      } catch (NameNotFoundException e) {
         e.printStackTrace();
         return value;
      } catch (Exception e) {
         e.printStackTrace();
         return value;
      }

      return value;
   }

   private int getVersionCode() {
      int code = 0;

      try {
         code = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 8192).versionCode;
      } catch (Exception e) {
         e.printStackTrace();
         return code;
      }

      return code;
   }

   public final String getVersionName() {
      return readVersionName(this.context);
   }

   /**
    * Falls back to "1.0" when the package info cannot be read.
    */
   public static String readVersionName(Context context) {
      String versionName;
      try {
         versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 8192).versionName;
      } catch (Exception e) {
         e.printStackTrace();
         versionName = "1.0";
         return versionName;
      }

      return versionName;
   }

   public static String getDefaultLanguage() {
      return Locale.getDefault().getLanguage();
   }

   /**
    * Returns null when there is no active network.
    */
   public final String getNetworkExtraInfo() {
      NetworkInfo networkInfo = ((ConnectivityManager)this.context.getSystemService("connectivity")).getActiveNetworkInfo();
      if(null != networkInfo) {
         return networkInfo.getExtraInfo();
      }

      return null;
   }

   public static boolean isNetworkReady() {
      return NetworkUtils.isNetworkAvailable();
   }

   /**
    * A missing phone permission yields "" rather than an exception.
    */
   public static String getSimSerialNumber(Context context) {
      try {
         return ((TelephonyManager)context.getSystemService("phone")).getSimSerialNumber();
      } catch (SecurityException e) {
         return "";
      }
   }

   public static boolean hasSimCard(Context context) {
      return ((TelephonyManager)context.getSystemService("phone")).hasIccCard();
   }

   /**
    * Colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". "0" marks missing
    * connection info or a missing MAC, and init tests for exactly that value.
    */
   public final String getWifiMacAddress() {
      WifiInfo wifiInfo = ((WifiManager)this.context.getSystemService("wifi")).getConnectionInfo();
      String mac = "0";
      if(wifiInfo != null) {
         String rawMac = wifiInfo.getMacAddress();
         if(rawMac != null) {
            mac = rawMac.replace(":", "");
         }
      }

      return mac;
   }

   public static String buildCheckUrl() {
      // The device id and language are appended as they are, without URL encoding.
      return checkUrl + "?deviceid=" + imei + "&lang=" + language;
   }

   public static String buildUpdateCheckUrl() {
      return checkUrl + "?deviceid=" + imei + "&action=check&lang=" + language;
   }

   public static String buildGetUrl() {
      return getUrl + "?deviceid=" + imei + "&action=get&lang=" + language;
   }

   public static boolean isAlwaysFinishActivities(Context context) {
      // Reads the system "always_finish_activities" setting; an absent setting counts as 0, which
      // gives false.
      return Settings.System.getInt(context.getContentResolver(), "always_finish_activities", 0) == 1;
   }

   public static boolean isChineseLocale() {
      Locale locale = Locale.getDefault();
      boolean chinese;
      // Examples: zh_CN and zh_HK give true, zh_TW gives false, and any non-"zh" language gives
      // false.
      if(locale.getLanguage().contains("zh") && !locale.getCountry().contains("TW")) {
         chinese = true;
      } else {
         chinese = false;
      }

      return chinese;
   }

   /**
    * Needs the singleton's context. A JSONException is only logged, so the caller may get a partly
    * filled object.
    */
   public static JSONObject prepareActivationData() {
      JSONObject data = new JSONObject();

      try {
         data.put("l", getLocaleTag(getInstance().context));
         data.put("sv", osRelease);
         data.put("pn", channelId);
         data.put("d", CloudUtils.currentChannel());
         data.put("br", "");
         data.put("o", "");
         data.put("dt", "oc");
         data.put("browser", "");
         data.put("version", readVersionName(getInstance().context));
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return data;
   }

   public final String getSearchHint() {
      // The resource is chosen once, from deviceType at the first call; later changes to
      // deviceType do not change the cached hint.
      if(this.searchHint == null) {
         if(isTablet10()) {
            this.searchHint = this.context.getString(2131558676);
         } else {
            this.searchHint = this.context.getString(2131558674);
         }
      }

      return this.searchHint;
   }

   public final String getCurrentSearchEngineUrl() {
      // SearchEngineManager is re-initialised with this context on every call, before the current
      // URL is read.
      SearchEngineManager.getInstance().init(this.context);
      return SearchEngineManager.getInstance().getCurrentUrl();
   }

   public static boolean isGooglePlayChannel() {
      // Returns true only for the two fixed channel ids, compared exactly.
      return "thon3".equals(channelId) || "300020770100".equals(channelId);
   }
}
