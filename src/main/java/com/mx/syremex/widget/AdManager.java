/*
 * Drives the home toolbar ad. init caches the screen density, listens for ad resource broadcasts
 * and starts AdLoadTask, which parses ad_list.json into the static adList and caches images per ad
 * id. getLandscapeAds and getPortraitAds turn adList into display records and delete expired
 * images as they go. Show counts live in the statisticsad table of mxcommon.db: recordShow
 * increments them, and reportStats sends each as an open event whose successful upload deletes the
 * row. A saved close time decides whether the toolbar is shown again.
 */
package com.mx.syremex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.DisplayMetrics;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.BrowserDatabaseHelper;
import com.mx.syremex.DbColumns;
import com.mx.syremex.R;
import com.mx.syremex.ResourceUpdateManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MxActivity;
import com.mx.braretro.TaskExecutor;
import com.mx.common.FileUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdManager implements ActionReceiver {

    private static AdManager instance = null;

    private AdManager() {

    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Call before any ad list is parsed, since parseAd reads the screen density set here; adList
     * is also reset to empty until AdLoadTask finishes.
     */
    public final void init(Activity activity) {
        // Lets onReceiveAction start AdRefreshTask when a new ad package arrives.
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.RES_DOWNLOAD", this);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenDensity = metrics.density;
        adList = new ArrayList<AdInfo>();

        BackgroundExecutor.getInstance().execute(new AdLoadTask(this));
    }

    /**
     * Sends an OPEN_CURRENT broadcast carrying the URL and a fixed app id; whichever listener
     * handles that action opens the page.
     */
    public static void openUrl(String url) {
        Intent intent = new Intent("com.mx.syremex.OPEN_CURRENT");
        intent.putExtra("url", url);
        intent.putExtra("appid", "com.mx.syremex.others");
        BroadcastRegistry.getInstance().sendBroadcast(intent);
    }

    /**
     * dbBusy is true while a ShowCountTask writes; events arriving then are dropped, not queued.
     */
    public final void reportEvent(AdEventType eventType, int adId, String adTitle, String adUrl) {
        if (dbBusy) {
            return;
        }
        String json = buildReportJson(eventType, adId, adTitle, adUrl);
        if (json != null) {
            String requestUrl = null;
            try {
                requestUrl = encodeUrlTemplate.replace("%data%", AppUtils.encodeData(json));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The task keeps the event type and id so it can delete the stored show count once an
            // open report succeeds.
            TaskExecutor.getInstance().execute(new AdReportTask(this, requestUrl, adTitle, adUrl, eventType, adId));
        }
    }

    /**
     * A JSONException is printed, and the fields put before it stay in the returned string.
     */
    private static String buildReportJson(AdEventType eventType, int adId, String adTitle,
            String adUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("pt", "adshow");
            json.put("m", "topline");
            // The event type sets n and dt, e.g. TYPE_CLICK yields n=click and dt=content.
            switch (eventType) {
                case TYPE_OPEN:
                    json.put("n", "open");
                    json.put("dt", "oc");
                    break;
                case TYPE_CLICK:
                    json.put("n", "click");
                    json.put("dt", "content");
                    break;
                case TYPE_CLOSE:
                    json.put("n", "close");
                    json.put("dt", "ui");
                    break;
            }
            json.put("o", adId);
            json.put("pm", "anphone");
            json.put("pn", BrowserConfig.channelId);
            json.put("d", BrowserConfig.getCloudDeviceToken());
            AccountManager.getInstance();
            json.put("uid", AccountManager.getCurrentAccount().uid);
            json.put("version", BrowserConfig.appVersionName);
            JSONObject js = new JSONObject();
            js.put("title", adTitle);
            js.put("url", adUrl);
            // Only open events carry num, the show count read from statisticsad, or 0 if the ad
            // has no row.
            if (eventType == AdEventType.TYPE_OPEN) {
                js.put("num", getShowCount(adId));
            }
            json.put("data", js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public final void reportStats() {
        BackgroundExecutor.getInstance().execute(new StatsReportTask(this));
    }

    /**
     * Returns the showcount of the ad's statisticsad row, or 0 when no row exists; the query runs
     * on the calling thread.
     */
    static int getShowCount(int adId) {
        SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db");
        Cursor cursor = db.query("statisticsad", DbColumns.AD_COLUMNS, "adid=?",
                new String[]{Integer.toString(adId)}, null, null, null);

        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("showcount"));
        }
        cursor.close();
        return count;
    }

    /**
     * The increment runs on the background executor, and reportEvent drops events while it runs.
     */
    public final void recordShow(int adId, String adTitle, String adUrl) {
        BackgroundExecutor.getInstance().execute(new ShowCountTask(this, adId, adTitle, adUrl));
    }

    /**
     * SQLException and IllegalStateException are printed and swallowed, so callers cannot tell
     * whether the statement ran.
     */
    static void execSql(String sql) {
        try {
            SQLiteDatabase db = BrowserDatabaseHelper.getInstance().getDatabase("mxcommon.db");

            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Times are epoch seconds and the window is inclusive: with start 100 and end 200, now 200 is
     * inside and now 201 is outside.
     */
    static boolean isOutsideTimeRange(long startTime, long endTime) {
        long now = System.currentTimeMillis() / 1000;
        return now < startTime || now > endTime;
    }

    // 读取广告列表文件并加入adList
    void loadAdList() {
        // Built in a local list and assigned at the end, so readers of the volatile adList see the
        // old list or the complete new one, never a half-filled one.
        ArrayList<AdInfo> loaded = new ArrayList<AdInfo>();
        String adListPath = getAdDirectory();
        // With no saved ad resource or no list file, the empty list is still assigned, clearing
        // adList.
        if (adListPath != null) {
            // AdRefreshTask unpacks the "ad" package into this directory; the list is its
            // ad_list.json.
            String adListJsonString = FileUtil.readString(adListPath + "/ad_list.json");
            if (adListJsonString != null) {
                try {
                    JSONObject main = new JSONObject(adListJsonString);
                    JSONArray adListArray = main.getJSONArray("ad_list");
                    // A JSON error stops the loop and keeps the ads parsed so far.
                    for (int i = 0; i < adListArray.length(); i++) {
                        JSONObject adJson = (JSONObject) adListArray.get(i);
                        // parseAd catches its own JSON errors, so a bad ad is still added with the
                        // fields read before the failure.
                        AdInfo ad = parseAd(adJson);
                        loaded.add(ad);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        adList = loaded;
    }

    /**
     * Lists ads whose landscape image is on disk and whose window covers now; an expired ad loses
     * both its images here and is left out.
     */
    public final ArrayList<StatRecord> getLandscapeAds() {
        ArrayList<StatRecord> adsList = new ArrayList<StatRecord>();
        for (AdInfo ad : adList) {
            if (FileUtil.exists(getLandscapeFilePath(ad.adId))) {
                if (isOutsideTimeRange(ad.startTime, ad.endTime)) {
                    if (FileUtil.exists(getLandscapeFilePath(ad.adId))) {
                        FileUtil.delete(getLandscapeFilePath(ad.adId));
                    }
                    if (FileUtil.exists(getPortraitFilePath(ad.adId))) {
                        FileUtil.delete(getPortraitFilePath(ad.adId));
                    }
                    continue;
                }
                StatRecord adInfoStat = new StatRecord(this);
                adInfoStat.imagePath = getLandscapeFilePath(ad.adId);
                adInfoStat.adUrl = ad.adUrl;
                adInfoStat.adTitle = ad.title;
                adInfoStat.adId = ad.adId;
                adsList.add(adInfoStat);
            }
        }
        return adsList;
    }

    /**
     * Mirrors getLandscapeAds but is keyed on the portrait file, so an ad whose portrait image is
     * not yet on disk is left out even if its landscape image exists.
     */
    public final ArrayList<StatRecord> getPortraitAds() {
        ArrayList<StatRecord> adsList = new ArrayList<StatRecord>();
        for (AdInfo ad : adList) {
            if (FileUtil.exists(getPortraitFilePath(ad.adId))) {
                if (isOutsideTimeRange(ad.startTime, ad.endTime)) {
                    if (FileUtil.exists(getLandscapeFilePath(ad.adId))) {
                        FileUtil.delete(getLandscapeFilePath(ad.adId));
                    }
                    if (FileUtil.exists(getPortraitFilePath(ad.adId))) {
                        FileUtil.delete(getPortraitFilePath(ad.adId));
                    }
                    continue;
                }
                StatRecord adInfoStat = new StatRecord(this);
                adInfoStat.imagePath = getPortraitFilePath(ad.adId);
                adInfoStat.adUrl = ad.adUrl;
                adInfoStat.adTitle = ad.title;
                adInfoStat.adId = ad.adId;
                adsList.add(adInfoStat);
            }
        }
        return adsList;
    }

    /**
     * Returns the saved "ad" resource path with the default language appended directly, with no
     * separator added, or null when no ad resource has been saved.
     */
    static String getAdDirectory() {
        ResourceUpdateManager.getInstance();
        String langPath = ResourceUpdateManager.getSavedResourcePath("ad");
        if (langPath == null) {
            return null;
        }
        langPath += BrowserConfig.getDefaultLanguage();
        return langPath;
    }

    /**
     * Example: adId 42 gives adLandscapeDir + "ad42"; the portrait path uses the same name in
     * adPortraitDir, so each ad has one file per orientation.
     */
    static String getLandscapeFilePath(int adId) {
        return BrowserConfig.adLandscapeDir + "ad" + String.valueOf(adId);
    }

    static String getPortraitFilePath(int adId) {
        return BrowserConfig.adPortraitDir + "ad" + String.valueOf(adId);
    }

    /**
     * A missing or mistyped key stops parsing at that field; the AdInfo is still returned, with
     * unread fields left at 0 or null.
     */
    private AdInfo parseAd(JSONObject obj) {
        AdInfo ad = new AdInfo(this);
        try {
            ad.adId = obj.getInt("ad_id");
            ad.title = obj.getString("title");
            ad.startTime = obj.getLong("start_time");
            ad.endTime = obj.getLong("end_time");
            ad.adUrl = obj.getString("ad_url");
            JSONArray src = obj.getJSONArray("src");
            double bestDelta = 1000d;
            for (int i = 0; i < src.length(); i++) {
                JSONObject imgInfo = (JSONObject) src.get(i);
                double dpi = imgInfo.getDouble("density");
                if (Math.abs(screenDensity - dpi) < Math.abs(screenDensity - bestDelta)) {
                    ad.landscapeImgUrl = imgInfo.getString("img_url_l");
                    ad.portraitImgUrl = imgInfo.getString("img_url_p");
                    bestDelta = dpi;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ad;
    }

    /**
     * shouldShowAd compares this value with System.currentTimeMillis, so the time is expected in
     * milliseconds.
     */
    public static void setCloseTime(Context context, long time) {
        BrowserPreferences.getInstance().putLong(context.getResources().getString(R.string.home_toolbar_add_close),
                time);
    }

    public static boolean shouldShowAd(Context context) {
        final long today = BrowserPreferences.getInstance().getLong(
                context.getString(R.string.home_toolbar_add_close), -1);
        // -1 means no close time was ever saved, so the ad shows.
        if (today != -1) {
            // 取一天
            final long now = System.currentTimeMillis();
            // Elapsed milliseconds become days: 36 hours gives 1.5, floored to 1, so the ad shows
            // again; 20 hours gives about 0.83, floored to 0, and it stays hidden. A close time in
            // the future gives a negative value and also hides it.
            double days = (double) (now - today) / 24 / 60 / 60 / 1000;
            if (Math.floor(days) < 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only sets the ad toolbar visible; it never hides it.
     */
    public static void showAd(MxActivity activity) {
        if (shouldShowAd(activity)) {
            activity.getMainFrame().setAdToolbarVisible(true);
        }
    }

    /**
     * Only a RES_DOWNLOAD broadcast whose resource extra is "ad" starts a refresh; other resources
     * are ignored.
     */
    @Override
    public final void onReceiveAction(Context context, Intent intent) {
        if ("com.mx.syremex.RES_DOWNLOAD".equals(intent.getAction())) {
            String res = intent.getStringExtra("resource");
            if (res != null && res.equals("ad")) {
                BackgroundExecutor.getInstance().execute(new AdRefreshTask(this));
            }
        }
    }

    /**
     * Passed to PooledHttpClient.get with every report request.
     */
    static int retryLimit = 3;
    // 正在写入展示次数时为true
    static boolean dbBusy = false;
    /**
     * Static and volatile so background tasks see the latest list; only init and loadAdList change
     * it, and each swaps in a whole new list instead of editing this one.
     */
    static volatile ArrayList<AdInfo> adList = new ArrayList<AdInfo>();
    /**
     * Set in init and read by parseAd against each src entry's density.
     */
    private double screenDensity;

    /**
     * reportEvent replaces the %data% placeholder with the encoded JSON to form each request URL.
     */
    private static String encodeUrlTemplate =
            "http://g.dcs.example/enc?keyid=default&data=%data%";

}
