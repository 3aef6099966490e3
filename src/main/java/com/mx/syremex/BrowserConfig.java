package com.mx.syremex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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

/**
 * Process-wide configuration held in static fields. The values set below stay in effect until init
 * runs. Any field init has not reached when it throws keeps its default.
 */
public class BrowserConfig {
   public static final int sdkInt = VERSION.SDK_INT;
   public static final String osVersion = VERSION.RELEASE;
   public static final String manufacturer = Build.MANUFACTURER;
   public static String channelId = "UNKNOWN";
   public static String metaChannelId = "UNKNOWN";
   public static String releaseDate = "UNKNOWN";
   public static String revision = "";
   public static int versionCode = 0;
   public static final String model = Build.MODEL;
   public static final String osRelease = VERSION.RELEASE;
   public static String simSerialNumber = "";
   public static String macAddress = "";
   public static String simOperator = "";
   public static String appVersionName;
   public static String imei;
   public static String androidId;
   public static String packageName;
   public static String deviceToken = "";
   public static String language;
   public static String country;
   public static boolean debugFlag = false;
   public static String location = "";
   public static String DEFAULT_SEARCH_ENGINE;
   public static String productCode = "mxa";
   public static String defaultUrl = "http://portal.example";
   public static String updateUrlTemplate = "http://updates.example/mxbrowser/update.jsp?source_type=%source_type%&channelid=%channelid%&revision=%revision%&version_code=%version_code%&language=%language%&country=%country%&update_version=1&imei=%imei%";
   public static String configUrl;
   private static String cachedValue;
   public static String checkUrl;
   public static String getUrl;
   public static String traceUrl;
   public static String filesDirPath;
   public static String deviceType;
   public static String statsUrl;
   public static String statsUrlAlt;
   public static String defaultServiceUrl;
   public static String quickDialUrl;
   public static String serviceUrl;
   public static String skinNomediaDir;
   public static String tempNomediaDir;
   public static String bannersDir;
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
   private static BrowserConfig instance = null;
   public boolean dummyFlagA = false;
   public boolean dummyFlagB = false;
   private Context context = null;
   private String searchHint;

   static {
      // configUrl and serviceUrl start at these defaults. init replaces both according to the
      // language.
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
      // tabsDir is derived from cloudDir, so it must be rebuilt whenever cloudDir changes, as both
      // init branches do.
      tabsDir = cloudDir + "tabs/";
      cloudDownloadsDir = "/sdcard/MxBrowser/Downloads/cloudFile/";
      cloudDiskDir = "/sdcard/MxBrowser/.Cloud/disk/";
      readerDir = "/sdcard/MxBrowser/.reader/";
      quickDialDir = "/sdcard/MXBrowser/.quickdial/";
   }

   /**
    * Creates the single instance lazily. Members that read its context need init to have run
    * first.
    */
   public static BrowserConfig getInstance() {
      if(instance == null) {
         instance = new BrowserConfig();
      }

      return instance;
   }

   /**
    * Fills the static fields from the context. Everything runs in one try block, so an exception
    * stops at that step and leaves later fields at their static defaults.
    */
   public final void init(Context var1) {
      this.context = var1;

      try {
         // Runs only when no MAC address could be read and Wi-Fi is off. Wi-Fi is switched on and
         // straight back off, so it ends up off again.
         if(this.getWifiMacAddress().equals("0")) {
            WifiManager var3 = (WifiManager)this.context.getSystemService("wifi");
            if(!var3.isWifiEnabled()) {
               var3.setWifiEnabled(true);
               var3.setWifiEnabled(false);
            }
         }

         channelId = this.readChannelId();
         metaChannelId = this.readChannelMeta("_channelid");
         releaseDate = this.readMetaStringSafe("releaseDate");
         revision = this.getRevision();
         appVersionName = readVersionName(this.context);
         SharedPreferences var6 = PreferenceManager.getDefaultSharedPreferences(this.context);
         // A stored "localimei" wins. Otherwise the device id is tried, then the Wi-Fi MAC.
         String var2 = var6.getString("localimei", "");
         if(var2.equals("")) {
            TelephonyManager var4 = (TelephonyManager)this.context.getSystemService("phone");
            try {
               var2 = var4.getDeviceId();
            } catch (SecurityException var16) {
               var2 = null;
            }
            if(var2 == null || var2.equals("")) {
               var2 = this.getWifiMacAddress();
            }

            // "0" means no MAC was available, so it is not stored and the lookup repeats on the
            // next init. var2 is never null from here on, because getWifiMacAddress returns "0"
            // rather than null.
            if(var2 != null && !var2.equals("0") && !var2.equals("")) {
               PreferenceUtils.putString(var6, "localimei", var2);
            }
         }

         imei = var2;
         androidId = Secure.getString(this.context.getContentResolver(), "android_id");
         versionCode = getVersionCode();
         packageName = this.context.getPackageName();
         filesDirPath = this.context.getFilesDir().getAbsolutePath();
         language = getLanguageCode(this.context);
         country = getCountryCode(this.context);
         String var7 = TAG;
         deviceType = this.context.getString(2131558591);
         String var5 = TAG;
         String var9 = "initCommonInfo deviceType=" + deviceType;
         macAddress = this.getWifiMacAddress();
         simOperator = ((TelephonyManager)this.context.getSystemService("phone")).getSimOperator();
         simSerialNumber = getSimSerialNumber2(this.context);
         DEFAULT_SEARCH_ENGINE = this.context.getString(R.string.special_default_google_engine);
         // Any language other than "zh" uses the update template and the quick-dial URL. "zh" or a
         // null language keeps the defaults.
         if(language != null && !language.equals("zh")) {
            configUrl = updateUrlTemplate;
            serviceUrl = quickDialUrl;
         } else {
            configUrl = defaultUrl;
            serviceUrl = defaultServiceUrl;
         }

         // Must come after every field it substitutes is set: deviceType, channelId, revision,
         // versionCode, language, country, imei and androidId. It also creates the cloud device
         // token from imei.
         configUrl = replaceUrlParams(configUrl);
         // Changes statsUrl only if it contains %imei%.
         statsUrl = statsUrl.replaceAll("%imei%", var2);
         statsUrlAlt = statsUrlAlt.replaceAll("%imei%", var2);
         String var8 = TAG;
         String var10 = "config_url=" + configUrl + ",trace_url=" + traceUrl;
         // Prefixed in place, so "/banners/" becomes the files directory path followed by
         // "/banners/".
         bannersDir = this.context.getFilesDir().getAbsolutePath() + bannersDir;
         ensureDir(bannersDir);
         // Without external storage every directory moves under the app's data directory. The return
         // skips the external-storage layout below.
         if(!AppUtils.isExternalStorageAvailable()) {
            var2 = this.context.getApplicationInfo().dataDir;
            dataDir = this.context.getDir("data", 0).getAbsolutePath();
            downloadCacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
            File var15 = new File(downloadCacheDir);
            downloadCacheDir = var2 + "/download";
            ensureDir(downloadCacheDir);
            downloadsDir = downloadCacheDir;
            tempDir = this.context.getCacheDir().getAbsolutePath() + "/";
            skinDir = var2 + "/files/Skin/";
            ensureDir(skinDir);
            statisticDir = var2 + "/Data/Statistic/";
            ensureDir(statisticDir);
            statisticsUiDir = var2 + "/Data/StatisticsUi/";
            ensureDir(statisticsUiDir);
            dirtyUrlDir = var2 + "/Data/DirtyUrl/";
            ensureDir(dirtyUrlDir);
            crawlerDir = var2 + "/Data/Crawler/";
            ensureDir(crawlerDir);
            skinNomediaDir = skinDir + ".nomedia";
            ensureDir(skinNomediaDir);
            tempNomediaDir = skinDir + "Temp/.nomedia/";
            ensureDir(tempNomediaDir);
            diySkinNomediaDir = skinDir + "diy/.nomedia";
            ensureDir(diySkinNomediaDir);
            cloudDir = var2 + "/.Cloud/";
            ensureDir(cloudDir);
            tabsDir = cloudDir + "tabs/";
            ensureDir(tabsDir);
            cloudDownloadsDir = cloudDir + "Downloads/cloudFile/";
            ensureDir(cloudDownloadsDir);
            cloudDiskDir = cloudDir + "disk/";
            ensureDir(cloudDiskDir);
            readerDir = var2 + "/.reader/";
            ensureNomediaDir(readerDir);
            quickDialDir = var2 + "/.quickdial/";
            ensureNomediaDir(quickDialDir);
            adDir = var2 + "/.ad/";
            adPortraitDir = adDir + "portrait/";
            ensureDir(adPortraitDir);
            adLandscapeDir = adDir + "landscape/";
            ensureDir(adLandscapeDir);
            autofillDir = var2 + "/.autofill/";
            ensureDir(autofillDir);

            return;
         }

         var2 = AppUtils.getExternalStoragePath();
         dataDir = var2 + "/MxBrowser/Data/";
         ensureDir(dataDir);
         downloadsDir = var2 + "/MxBrowser/Downloads/";
         // A download path stored in preferences overrides downloadsDir, and AppUtils may then
         // adjust it.
         downloadCacheDir = BrowserPreferences.getInstance().getString("default_download_path", downloadsDir);
         downloadCacheDir = AppUtils.resolveDownloadPath(PreferenceManager.getDefaultSharedPreferences(this.context), downloadCacheDir);
         ensureDir(downloadCacheDir);
         tempDir = var2 + "/MxBrowser/Temp/";
         ensureDir(tempDir);
         skinDir = var2 + "/MxBrowser/Data/Skin/";
         ensureDir(skinDir);
         statisticDir = var2 + "/MxBrowser/Data/Statistic/";
         ensureDir(statisticDir);
         statisticsUiDir = var2 + "/MxBrowser/Data/StatisticsUi/";
         ensureDir(statisticsUiDir);
         dirtyUrlDir = var2 + "/MxBrowser/Data/DirtyUrl/";
         ensureDir(dirtyUrlDir);
         crawlerDir = var2 + "/MxBrowser/Data/Crawler/";
         ensureDir(crawlerDir);
         skinNomediaDir = var2 + "/MxBrowser/Data/Skin/.nomedia/";
         ensureDir(skinNomediaDir);
         tempNomediaDir = var2 + "/MxBrowser/Temp/.nomedia/";
         ensureDir(tempNomediaDir);
         diySkinNomediaDir = var2 + "/MxBrowser/diySKin/.nomedia/";
         ensureDir(diySkinNomediaDir);
         cloudDir = var2 + "/MxBrowser/.Cloud/";
         ensureDir(cloudDir);
         tabsDir = cloudDir + "tabs/";
         ensureDir(tabsDir);
         cloudDownloadsDir = var2 + "/MxBrowser/Downloads/cloudFile/";
         ensureDir(cloudDownloadsDir);
         cloudDiskDir = var2 + "/MxBrowser/.Cloud/disk/";
         ensureDir(cloudDiskDir);
         readerDir = var2 + "/MxBrowser/.reader/";
         ensureNomediaDir(readerDir);
         // Unlike the other paths, this sits directly under the storage root, not under MxBrowser.
         quickDialDir = var2 + "/.quickdial/";
         ensureNomediaDir(quickDialDir);
      } catch (Exception var14) {
         var14.printStackTrace();
      }
   }

   public final boolean isContextNull() {
      return this.context == null;
   }

   public static String getOsArch() {
      return System.getProperty("os.arch");
   }

   /**
    * True only when os.arch is set and contains "arm". A missing property gives false.
    */
   public static boolean isArmArch() {
      String var0 = System.getProperty("os.arch");
      return !TextUtils.isEmpty(var0)?var0.contains("arm"):false;
   }

   /**
    * Returns the cached token if there is one. Otherwise it returns the one stored under "cldd",
    * or derives and stores a new one. Needs init to have set imei and context.
    */
   public static String getCloudDeviceToken() {
      BrowserConfig var2;
      if(deviceToken.length() == 0) {
         String var0;
         var2 = getInstance();
         var0 = PreferenceManager.getDefaultSharedPreferences(var2.context).getString("cldd", (String)null);
         if(!TextUtils.isEmpty(var0)) {
            deviceToken = var0;
            return deviceToken;
         }

         // The token is a digest of imei, followed by Integer.toHexString(30200), which is "75f8",
         // and then "0000".
         deviceToken = UrlUtils.digest(imei.getBytes());
         deviceToken = deviceToken + Integer.toHexString(30200) + "0000";
         var2 = getInstance();
         var0 = deviceToken;
         Context var3 = var2.context;
         PreferenceUtils.putString(var3, "cldd", var0);
      }

      return deviceToken;
   }

   public static String normalizeUrl(String var0) {
      if(TextUtils.isEmpty(var0)) {
         var0 = "http://portal.example";
      } else if(!var0.startsWith("http://") && !var0.startsWith("mx://") && !var0.startsWith("https://") && !var0.startsWith("ftp://") && !var0.startsWith("mms://") && !var0.startsWith("stp://") && !var0.startsWith("about:")) {
         var0 = "http://" + var0;
      }

      return var0;
   }

   public final String getCacheDirPath() {
      return this.context.getCacheDir().getAbsolutePath() + "/";
   }

   public static String buildDeviceInfoDump() {
      String var0 = "BOARD: " + Build.BOARD;
      String var1 = var0 + ", BOOTLOADER: " + Build.BOOTLOADER;
      var0 = var1 + ", BRAND: " + Build.BRAND;
      var1 = var0 + ", CPU_ABI: " + Build.CPU_ABI;
      var0 = var1 + ", CPU_ABI2: " + Build.CPU_ABI2;
      var1 = var0 + ", DEVICE: " + Build.DEVICE;
      var0 = var1 + ", DISPLAY: " + Build.DISPLAY;
      var1 = var0 + ", FINGERPRINT: " + Build.FINGERPRINT;
      var0 = var1 + ", HARDWARE: " + Build.HARDWARE;
      var1 = var0 + ", HOST: " + Build.HOST;
      var0 = var1 + ", ID: " + Build.ID;
      var1 = var0 + ", MANUFACTURER: " + Build.MANUFACTURER;
      var0 = var1 + ", MODEL: " + Build.MODEL;
      var1 = var0 + ", PRODUCT: " + Build.PRODUCT;
      var0 = var1 + ", RADIO: " + Build.RADIO;
      var1 = var0 + ", RADITAGSO: " + Build.TAGS;
      var0 = var1 + ", TIME: " + Build.TIME;
      var1 = var0 + ", TYPE: " + Build.TYPE;
      var0 = var1 + ", USER: " + Build.USER;
      var1 = var0 + ", VERSION.RELEASE: " + VERSION.RELEASE;
      var0 = var1 + ", VERSION.CODENAME: " + VERSION.CODENAME;
      var1 = var0 + ", VERSION.INCREMENTAL: " + VERSION.INCREMENTAL;
      var0 = var1 + ", VERSION.SDK: " + VERSION.SDK;
      return var0 + ", VERSION.SDK_INT: " + VERSION.SDK_INT;
   }

   /**
    * Fills the %name% placeholders from the static fields. replaceAll treats '$' and '\' in a
    * value as replacement syntax, while %aid% uses literal replace. A null value throws
    * NullPointerException. The exceptions are %version_code% and %language%, which go through a
    * StringBuilder, so a null language becomes "null" there.
    */
   public final String replaceUrlParams(String var1) {
      String var2 = var1.replaceAll("%source_type%", deviceType).replaceAll("%channelid%", channelId).replaceAll("%revision%", revision);
      StringBuilder var3 = (new StringBuilder()).append("");
      int var4 = versionCode;
      var2 = var2.replaceAll("%version_code%", var3.append(var4).toString());
      StringBuilder var5 = (new StringBuilder()).append("");
      String var6 = language;
      var2 = var2.replaceAll("%language%", var5.append(var6).toString());
      var6 = country;
      var2 = var2.replaceAll("%country%", var6);
      var6 = manufacturer;
      var2 = var2.replaceAll("%devices%", var6);
      var6 = imei;
      var2 = var2.replaceAll("%imei%", var6);
      var6 = language;
      var2 = var2.replaceAll("%lan%", var6);
      var6 = getCloudDeviceToken();
      var2 = var2.replaceAll("%device_id%", var6);
      int var7 = sdkInt;
      var2 = var2.replaceAll("%sdk_version%", (new StringBuilder()).append("").append(var7).toString());
      var6 = androidId;
      var2 = var2.replace("%aid%", var6).replaceAll("%swi%", (new StringBuilder()).append(AppUtils.isSwitchEnabled(this.context)?1:0).toString());
      boolean var9 = isTablet10();
      // %devicetype% is 1 for tablet10 and 0 for any other type.
      return var2.replaceAll("%devicetype%", (new StringBuilder()).append(!var9?0:1).toString());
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
    * Creates the directory by creating its ".nomedia" subdirectory, since mkdirs also makes the
    * parent.
    */
   private static void ensureNomediaDir(String var0) {
      ensureDir(var0 + "/.nomedia");
   }

   /**
    * A failed mkdirs is ignored, so callers get no signal that the directory is missing.
    */
   private static void ensureDir(String var0) {
      File var1 = new File(var0);
      if(!var1.exists()) {
         var1.mkdirs();
      }

   }

   /**
    * Builds and creates the per-account folder: cloudDir followed by the account directory name.
    */
   public static String getCloudSubDir() {
      String var0 = cloudDir;
      AccountManager.getInstance();
      String var2 = var0 + AccountManager.getAccountDirName();
      getInstance();
      ensureDir(var2);
      return var2;
   }

   /**
    * A stored value that is empty or "maxthon" counts as unset. readChannelMeta returns "maxthon"
    * when the package lookup fails, so that result is retried on the next call. The chosen value,
    * possibly null, is saved back.
    */
   public final String readChannelId() {
      SharedPreferences var1 = PreferenceManager.getDefaultSharedPreferences(this.context);
      String var2 = var1.getString("channelId", "");
      String var3;
      if(var2 == null || var2.trim().equals("") || var2.trim().equals("maxthon")) {
         String var4 = readChannelIdFromIntent(this.context);
         var3 = var4;
         if(var4 == null) {
            var3 = this.readChannelMeta("channelId");
         }

         PreferenceUtils.saveString(this.context, "channelId", var3);
         var2 = var3;
      }

      var3 = var2;
      return var3;
   }

   /**
    * Uses only the first activity answering the action. Its application's "channel_id" meta-data
    * is returned with a leading "max" removed, e.g. "max123" becomes "123". No match gives null.
    */
   private static String readChannelIdFromIntent(Context var0) {
      Intent var2 = new Intent("com.mx.action.cooperation.mtk.provide.channelid");
      List var5 = var0.getPackageManager().queryIntentActivities(var2, 128);
      String var3;
      if(var5.size() != 0) {
         Bundle var4 = ((ResolveInfo)var5.get(0)).activityInfo.applicationInfo.metaData;
         var3 = null;

         String var6;
         try {
            var6 = var4 != null ? var4.getString("channel_id") : null;
         } catch (ClassCastException var8) {
            var6 = null;
            return var6;
         }

         var3 = var6;
         if(var6 != null) {
            var3 = var6;
            if(var6.startsWith("max")) {
               var3 = var6.substring(3);
            }
         }
      } else {
         var3 = null;
      }

      return var3;
   }

   /**
    * A failed package lookup yields "" instead of throwing.
    */
   private String readMetaStringSafe(String var1) {
      String var2;
      try {
         var2 = this.readManifestMeta(var1);
      } catch (NameNotFoundException var3) {
         var3.printStackTrace();
         var2 = "";
         return var2;
      }

      return var2;
   }

   public final String getLanguage2() {
      return getLanguageCode(this.context);
   }

   public static String getLanguageCode(Context var0) {
      return var0.getResources().getConfiguration().locale.getLanguage();
   }

   private static String getCountryCode(Context var0) {
      return var0.getResources().getConfiguration().locale.getCountry();
   }

   public final String getCountry() {
      return getCountryCode(this.context);
   }

   /**
    * Country is lower-cased with the English locale. For example, "en" and "US" give "en-us", and
    * an empty country gives "en-".
    */
   public static String getLocaleTag(Context var0) {
      Locale var1 = Locale.ENGLISH;
      String var3 = getCountryCode(var0).toLowerCase(var1);
      String var2 = getLanguageCode(var0);
      return var2 + "-" + var3;
   }

   public final String getLocaleTagInstance() {
      return getLocaleTag(this.context);
   }

   // Reads a channel id from the manifest meta-data, dropping a leading "max".
   private String readChannelMeta(String var1) {
      String var2;
      try {
         var2 = this.readManifestMeta(var1);
         if(var2 != null && var2.startsWith("max")) {
            var2 = var2.substring(3);
            return var2;
         }
      } catch (NameNotFoundException var3) {
         var3.printStackTrace();
         var2 = "maxthon";
         return var2;
      }

      return var2;
   }

   /**
    * metaData is null when the manifest declares no meta-data, so getString then throws
    * NullPointerException. Only getRevision catches that; the other callers pass it up.
    */
   private String readManifestMeta(String var1) throws NameNotFoundException {
      ApplicationInfo var2 = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), 128);
      Bundle var4 = var2.metaData;
      String var3 = var4.getString(var1);
      return var3;
   }

   private String getRevision() {
      String var1 = "";

      String var2;
      try {
         var2 = this.readManifestMeta("revision");
         var1 = var2;
      } catch (NameNotFoundException var3) {
         var3.printStackTrace();
         return var1;
      } catch (Exception var4) {
         var4.printStackTrace();
         return var1;
      }

      var2 = var1;
      return var2;
   }

   /**
    * Returns 0 when the package info cannot be read.
    */
   private int getVersionCode() {
      int var2 = 0;

      try {
         PackageManager var3 = this.context.getPackageManager();
         Context var4 = this.context;
         int var5 = var3.getPackageInfo(var4.getPackageName(), 8192).versionCode;
         var2 = var5;
      } catch (Exception var6) {
         var6.printStackTrace();
         return var2;
      }

      return var2;
   }

   public final String getVersionName() {
      return readVersionName(this.context);
   }

   /**
    * Falls back to "1.0" when the package info cannot be read.
    */
   public static String readVersionName(Context var0) {
      String var1;
      try {
         PackageManager var3 = var0.getPackageManager();
         var1 = var0.getPackageName();
         String var2 = var3.getPackageInfo(var1, 8192).versionName;
         var1 = var2;
      } catch (Exception var4) {
         var4.printStackTrace();
         var1 = "1.0";
         return var1;
      }

      return var1;
   }

   public static String getDefaultLanguage() {
      return Locale.getDefault().getLanguage();
   }

   /**
    * Returns null when no network is active.
    */
   public final String getNetworkExtraInfo() {
      ConnectivityManager var1 = (ConnectivityManager)this.context.getSystemService("connectivity");
      NetworkInfo var2 = var1.getActiveNetworkInfo();
      if(null != var2) {
         return var2.getExtraInfo();
      }

      return null;
   }

   public static boolean isNetworkReady() {
      return NetworkUtils.isNetworkAvailable();
   }

   public static String getSimSerialNumber2(Context var0) {
      try {
         return ((TelephonyManager)var0.getSystemService("phone")).getSimSerialNumber();
      } catch (SecurityException var1) {
         return "";
      }
   }

   public static boolean hasSimCard(Context var0) {
      return ((TelephonyManager)var0.getSystemService("phone")).hasIccCard();
   }

   /**
    * Returns "0" when there is no connection info or MAC address. Otherwise it returns the MAC
    * without colons, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
    */
   public final String getWifiMacAddress() {
      WifiInfo var1 = ((WifiManager)this.context.getSystemService("wifi")).getConnectionInfo();
      String var2 = "0";
      if(var1 != null) {
         String var3 = var1.getMacAddress();
         if(var3 != null) {
            var2 = var3.replace(":", "");
         }
      }

      return var2;
   }

   /**
    * imei and language are appended without URL encoding.
    */
   public static String buildCheckUrl() {
      return checkUrl + "?deviceid=" + imei + "&lang=" + language;
   }

   public static String buildUpdateCheckUrl() {
      return checkUrl + "?deviceid=" + imei + "&action=check&lang=" + language;
   }

   public static String buildGetUrl() {
      return getUrl + "?deviceid=" + imei + "&action=get&lang=" + language;
   }

   public static boolean isAlwaysFinishActivities(Context var0) {
      int var1 = VERSION.SDK_INT;
      return Settings.System.getInt(var0.getContentResolver(), "always_finish_activities", 0) == 1;
   }

   /**
    * True for any "zh" language unless the country contains "TW". For example, zh-CN and zh-HK
    * both give true.
    */
   public static boolean isChineseLocale() {
      Locale var0 = Locale.getDefault();
      String var1 = var0.getLanguage();
      boolean var2;
      if(var1.contains("zh") && !var0.getCountry().contains("TW")) {
         var2 = true;
      } else {
         var2 = false;
      }

      return var2;
   }

   /**
    * On JSONException the object is returned with whatever keys were put before it. Needs init to
    * have set the context and channelId.
    */
   public static JSONObject prepareActivationData() {
      JSONObject var0 = new JSONObject();

      try {
         Context var2 = getInstance().context;
         String var3 = getLocaleTag(var2);
         var0.put("l", var3);
         String var4 = osRelease;
         var0.put("sv", var4);
         var4 = channelId;
         var0.put("pn", var4);
         var4 = CloudUtils.currentChannel();
         var0.put("d", var4);
         var4 = "";
         var0.put("br", var4);
         var4 = "";
         var0.put("o", var4);
         var4 = "oc";
         var0.put("dt", var4);
         var4 = "";
         var0.put("browser", var4);
         var2 = getInstance().context;
         var4 = readVersionName(var2);
         var0.put("version", var4);
         var3 = TAG;
         String var5 = "ActivationTracker prepareRequestData" + var0;
      } catch (JSONException var1) {
         var1.printStackTrace();
      }

      return var0;
   }

   /**
    * Chosen once from deviceType and cached, so a later change of deviceType does not refresh it.
    */
   public final String getSearchHint() {
      if(this.searchHint == null) {
         if(isTablet10()) {
            this.searchHint = this.context.getString(2131558676);
         } else {
            this.searchHint = this.context.getString(2131558674);
         }
      }

      return this.searchHint;
   }

   /**
    * Initialises the search engine manager on every call before reading its current URL.
    */
   public final String getCurrentSearchEngineUrl() {
      SearchEngineManager.getInstance().init(this.context);
      String var1 = SearchEngineManager.getInstance().getCurrentUrl();
      String var2 = TAG;
      String var3 = "getCurrentSearchEngineUrl mCurrentSearchEngineUrl=" + var1;
      return var1;
   }

   /**
    * Only these two channel ids count.
    */
   public static boolean isGooglePlayChannel() {
      String var0 = TAG;
      String var1 = "isGooglePlayChannel=" + channelId;
      return "thon3".equals(channelId) || "300020770100".equals(channelId);
   }
}
