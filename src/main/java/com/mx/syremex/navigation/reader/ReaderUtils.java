package com.mx.syremex.navigation.reader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.common.FileUtil;
import com.mx.common.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReaderUtils
{
  /**
   * Values go through replaceAll, so a '$' or '\' in them is read as a group reference or escape.
   * The remaining placeholders are left for replaceUrlParams.
   */
  public static String buildNewsUrl(String url, String sectionId, int length, int id, String summary, String order)
  {
    url = url.replaceAll("%device_id%", CloudUtils.currentChannel()).replaceAll("%section_id%", sectionId).replaceAll("%domain%", ReaderConfig.getDomainSuffix()).replaceAll("%length%", length + "").replaceAll("%id%", id + "").replaceAll("%version%", BrowserConfig.appVersionName).replaceAll("%order%", order).replaceAll("%summary%", summary);
    url = BrowserConfig.getInstance().replaceUrlParams(url);
    return url;
  }
  
  public static String buildItemUrl(String sectionId, int id, String from)
  {
    String url = ReaderConfig.itemUrl.replace("%domain%", ReaderConfig.getDomainSuffix()).replaceAll("%id%", id + "").replaceAll("%section_id%", sectionId).replaceAll("%device_id%", CloudUtils.currentChannel()).replaceAll("%from%", from);
    url = BrowserConfig.getInstance().replaceUrlParams(url);
    return url;
  }
  
  public static String appendImageSize(String url, String size)
  {
    // Appends only when a '?' follows at least one character. For example, "a?x=1" becomes
    // "a?x=1&imgsize=" plus the size. null is returned as is.
    if ((url != null) && (url.indexOf("?") > 0)) {
      url = url + "&imgsize=" + size;
    }
    return url;
  }
  
  /**
   * sectionId must be non-null, or the final equals throws.
   */
  public static boolean isReaderTable(String sectionId)
  {
    for (int i = 0; i < ReaderConfig.defaultSectionIds.length; i++) {
      if (ReaderConfig.defaultSectionIds[i].equals(sectionId)) {
        return true;
      }
    }
    return sectionId.equals("reader_bookmark");
  }
  
  public static String getBaseSectionId(String sectionId)
  {
    // "abc_2" gives "abc". A leading underscore does not count, so "_x" stays unchanged.
    return sectionId.indexOf("_") > 0 ? sectionId.split("_")[0] : sectionId;
  }
  
  /**
   * "abc_12" gives 12. A non-numeric suffix, or "abc_" (split drops the trailing empty part), is
   * caught and gives 0.
   */
  public static int parseSuffixNumber(String sectionId)
  {
    int res = 0;
    if (sectionId.indexOf("_") > 0) {
      try
      {
        res = Integer.parseInt(sectionId.split("_")[1]);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return res;
  }
  
  public static void scheduleOfflineDownload(Context context)
  {
    Intent intent = new Intent("com.mx.syremex.action.rss.offlinedownload");
    intent.setClass(context, OfflineDownloadReceiver.class);
    intent.putExtra("reader_auto_update_strategy", ReaderConfig.getUsageTier());
    
    int PI_REQUEST_CODE = 0;
    // Same action and request code every time, so the existing PendingIntent is reused with its
    // extra updated.
    PendingIntent alarmIntent = PendingIntent.getBroadcast(context, PI_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    if (isAutoOfflineEnabled(context)) {
      
      int AM_START_TYPE = AlarmManager.RTC_WAKEUP;
      
      long am_interval = ReaderConfig.getRefreshInterval();
      long am_start_time = System.currentTimeMillis() + am_interval / 2L;
      
      // Cancelled before being set again so only one repeating alarm stays registered.
      am.cancel(alarmIntent);
      // The first run comes after half an interval, for example 1.5 h for a 3 h interval.
      am.setRepeating(AM_START_TYPE, am_start_time, am_interval, alarmIntent);
    } else {
      am.cancel(alarmIntent);
    }
  }
  
  public static boolean isAutoOfflineEnabled(Context context)
  {
    // Initialises preferences if nothing has set a context yet. Auto offline download defaults to
    // on.
    if (BrowserPreferences.getInstance().getContext() == null) {
      BrowserPreferences.getInstance().init(context);
    }
    return BrowserPreferences.getInstance().getBoolean("pref_rss_auto_offline_download", true);
  }
  
  public static ArrayList<String[]> extractImageSources(String html)
  {
    ArrayList<String[]> res = new ArrayList();
    
    // Flags 66 are CASE_INSENSITIVE | DOTALL. Only self-closing <img .../> tags match.
    Pattern p = Pattern.compile("<img\\s[^>]*?/>", 66);
    // The lookbehind is a single-character class, so "src=" must follow whitespace or one of
    // "|data-". That covers both src= and data-src=.
    Pattern s = Pattern.compile("(?<=[\\s|data-])src=['|\"](.*?)['|\"]", 66);
    
    Matcher m = p.matcher(html);
    
    int idx = 0;
    while (m.find())
    {
      // idx counts img tags from 1, so every URL from the same tag shares that tag's number.
      idx++;
      String result = m.group();
      String tag = "image tag found :" + result;
      
      Matcher mm = s.matcher(result);
      while (mm.find())
      {
        String imgURL = mm.group(1);
        if ((!TextUtils.isEmpty(imgURL)) && (!imgURL.startsWith("images")) && (!imgURL.startsWith("content://"))) {
          if (!containsUrl(res, imgURL)) {
            res.add(new String[] { imgURL, idx + "" });
          }
        }
      }
    }
    return res;
  }
  
  // Checks whether an image source with the given URL has already been collected.
  private static boolean containsUrl(ArrayList<String[]> images, String url)
  {
    for (String[] image : images) {
      if (image[0].equals(url)) {
        return true;
      }
    }
    return false;
  }
  
  public static String replaceImagesWithLocal(String html, String lang)
  {
    String defaultPicPath = defaultImagePath(lang);
    for (String[] img : extractImageSources(html))
    {
      String srcStr = "src=\"" + defaultPicPath + "\"";
      
      // Backslashes are doubled because srcStr is used as a replaceAll replacement.
      String valueStr = img[0].replace("\\", "\\\\");
      String dataStr = " data-src=\"" + valueStr + "\" ";
      String index = " index=\"" + img[1] + "\" ";
      srcStr = srcStr + dataStr + index;
      String regex = "\\bsrc=['\"]" + UrlUtils.escapeRegex(img[0]) + "['\"]";
      try
      {
        // Each src becomes the default picture, with the original URL kept in data-src along with
        // its tag index. If the replacement fails, the html stays unchanged for that image.
        html = html.replaceAll(regex, srcStr);
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        e.printStackTrace();
      }
    }
    return html;
  }
  
  public static String defaultImagePath(String lang)
  {
    // Any value other than "cn" (case-insensitive) gets the English image.
    String defaultPicPath = "cn".equalsIgnoreCase(lang) ? "images/default_zh.png" : "images/default_en.png";
    
    return defaultPicPath;
  }
  
  public static String buildCacheDir(String sectionId, int newsId)
  {
    // For example, section "s" with news 5 gives readerDir + "s-5".
    return BrowserConfig.readerDir + sectionId + "-" + newsId;
  }
  
  /**
   * The file name is p, an underscore, the hex of the UTF-8 URL, then the encoded URL's suffix
   * with anything from '?' on removed.
   */
  public static String buildImageCachePath(String sectionId, int newsId, String url, String p)
  {
    String encoded = UrlUtils.encodeUrl(url);
    String suffix = UrlUtils.getFileSuffix(encoded);
    int suffixIndex = suffix.indexOf('?');
    if (suffixIndex >= 0) {
      suffix = suffix.substring(0, suffixIndex);
    }
    String fileName = encoded;
    try
    {
      fileName = p + "_" + UrlUtils.toHex(url.getBytes("utf-8")) + suffix;
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return buildCacheDir(sectionId, newsId) + "/" + fileName;
  }
  
  public static String getImagePathOrDefault(String sectionId, int newsId, String url, String prefix)
  {
    // The domain suffix is passed as lang to match defaultImagePath's "cn" check.
    String lang = ReaderConfig.getDomainSuffix();
    String defaultImgPath = defaultImagePath(lang);
    String path = buildImageCachePath(sectionId, newsId, url, prefix);
    if (!FileUtil.exists(path)) {
      return defaultImgPath;
    }
    return path;
  }
  
  public static void updateUnreadCount(String sectionId, int unreadCount)
  {
    ContentValues values = new ContentValues();
    values.put("unread_count", Integer.valueOf(unreadCount));
    // Updates every row with this section_id, in any language.
    ReaderDatabase.updateRows("reader", values, " section_id= '" + ReaderDatabase.escapeSql(sectionId) + "'");
  }
}
