/*
 * Static settings for the reader: URL templates with %name% placeholders, section id lists, and
 * values derived from when the reader was last used. getUsageTier feeds both getRefreshInterval
 * and getKeepDays. getClientTag gives the string that ReaderDatabase stores in and filters on the
 * language column. getDatabase returns the database that every ReaderDatabase call goes through.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;

public final class ReaderConfig
{
  public static String channelUrl = "http://android.datacenter.%domain%.example/news/channel?v=1&source_type=%source_type%&channelid=%channelid%&version_code=%version_code%&lang=%language%&country=%country%&local_version=%local_version%";
  public static String categoryUrl = "http://android.datacenter.%domain%.example/news/category?v=1&guid=%device_id%&section_id=%section_id%&length=%length%&id=%id%&summary=%summary%&version=%version%&order=%order%&lang=%language%&country=%country%";
  public static String customizeUrl = "http://android.datacenter.%domain%.example/news/customize?v=1&guid=%device_id%&section_id=%section_id%&length=%length%&id=%id%&summary=%summary%&version=%version%&order=%order%&country=%country%&lang=%language%";
  public static String itemUrl = "http://android.datacenter.%domain%.example/news/item?v=1&guid=%device_id%&id=%id%&section_id=%section_id%&lang=%language%&country=%country%&type=html&from=%from%&channel=%channelid%";
  public static String maxhotUrl = "http://android.datacenter.%domain%.example/news/maxhot?v=1&guid=%device_id%&lang=%language%&country=%country%&channel=%channelid%";
  /**
   * Every entry starts with "default", the prefix ReaderDatabase.getSectionIds uses to leave these
   * sections out.
   */
  public static final String[] defaultSectionIds = { "default0", "default1", "default2", "default3", "default4" };
  public static final String[] rssSectionIds = { "rss_news", "rss_entertainment", "rss_technology", "rss_life", "rss_sport" };
  
  /**
   * Returns 1 when the stored last-use time is more than 259200000 ms (3 days) old, else 2. With
   * no stored time the default is now, so the gap is 0 and the tier is 2.
   */
  public static int getUsageTier()
  {
    long now = System.currentTimeMillis();
    if (now - BrowserPreferences.getInstance().getLong("pref_timestamp_of_reader_last_use", now) > 259200000L) {
      return 1;
    }
    return 2;
  }
  
  /**
   * Tier 1 maps to 43200000 ms (12 hours) and tier 2 to 10800000 ms (3 hours), so a reader left
   * unused for over 3 days refreshes less often.
   */
  public static long getRefreshInterval()
  {
    switch (getUsageTier())
    {
    default: 
      return 36000000L;
    case 1: 
      return 43200000L;
    case 2: 
      return 10800000L;
    }
  }
  
  /**
   * Tier 1 keeps 3 days and tier 2 keeps 7; ReaderDatabase.getFirstItemIds adds 1 to this and uses
   * it as a row limit.
   */
  public static int getKeepDays()
  {
    switch (getUsageTier())
    {
    default: 
      return 0;
    case 1: 
      return 3;
    case 2: 
      return 7;
    }
  }
  
  public static String getNetworkType(Context context, boolean offlineDownload)
  {
    // Gives "2" only when Wi-Fi is available and offline download is requested; otherwise "1".
    return (AppUtils.isWifiAvailable(context)) && (offlineDownload) ? "2" : "1";
  }
  
  public static String getClientTag()
  {
    return BrowserConfig.deviceType + "_" + BrowserConfig.getInstance().getLanguage() + "_" + BrowserConfig.getInstance().getCountry() + "_" + BrowserConfig.channelId;
  }
  
  public static String getDomainSuffix()
  {
    // Gives "cn" for language zh with any country except TW (case ignored), so zh with tw gives
    // "com", as does every other language.
    return (BrowserConfig.language.equals("zh")) && (!BrowserConfig.country.equalsIgnoreCase("TW")) ? "cn" : "com";
  }
  
  public static SQLiteDatabase getDatabase()
  {
    return BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db");
  }
}
