/*
 * Manages promotional items: it fetches a JSON list from a promotion server, merges it into an
 * in-memory map keyed by item id, persists the unexpired ad entries to preferences, schedules
 * alarms for future display times and posts notifications. Network fetches run in
 * PromotionUpdateTask, whose completion starts PromotionAlarmTask; that task notifies items due
 * now and registers alarms for the rest. Push messages arrive through handlePushMessage, which
 * fetches only for ids not already held locally and reports back to the push client with receipts.
 * The map is shared by this singleton and the task classes, which use it from background threads
 * and the main thread. The static filters decide whether a push may be shown, based on the
 * configured notify hours, the push setting and an RSS receive window.
 */
package com.mx.syremex.navigation;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.cloud.MxReceiver;
import com.mx.syremex.cloud.notify.BroadcastMessageInfo;
import com.mx.syremex.cloud.notify.PushClient;
import com.mx.syremex.navigation.reader.RssNewsReaderActivity;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.AdEventTracker;
import com.mx.syremex.statistics.StatisticsManager;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.BitmapDecoder;
import com.mx.syremex.util.FileDownloader;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.FileUtil;
import com.mx.common.NetworkUtils;
import com.mx.common.ReflectionUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PromotionManager instance;

    /**
     * Context of the first getInstance call; later callers' contexts are ignored.
     */
    Context context;

    private PromotionManager(final Context context) {
        super();
        this.context = context;
    }

    public static PromotionManager getInstance(final Context context) {
        if (null == instance) {
            synchronized (PromotionManager.class) {
                if (null == instance) {
                    instance = new PromotionManager(context);
                }
            }
        }
        return instance;
    }

    // 保存广告数据的变量
    HashMap<String, PromotionItem> promotions = new HashMap<String, PromotionItem>();

    /**
     * Holds the saved list under "new_promotions" and the last raw server response under
     * "new_promotions_raw".
     */
    final SharedPreferences getPrefs() {
        return CloudUtils.getStatsPrefs(context, true);
    }

    /**
     * 检查icon是否存在于cache，如果不存在则cache之
     */
    void cacheIcon(final PromotionItem item) {
        // Downloads when there is no local path but an http or https URL, or when the stored path
        // is no longer valid, e.g. after deleteIcon removed the file following a notification. A
        // failed download leaves iconPath unchanged.
        if ((item.iconPath == null && null != item.iconUrl && item.iconUrl.startsWith("http")) || (null != item.iconPath && !FileUtil.isValidPath(item.iconPath))) {
            // Files are named by item id in the browser cache directory, e.g. id 42 becomes 42.png
            // there.
            final String iconPath = BrowserConfig.getInstance().getCacheDirPath() + item.id + ".png";
            if (FileDownloader.download(item.iconUrl, iconPath, null)) {
                item.iconPath = iconPath;
                // Re-storing the item and saving the whole map keeps the new path across restarts;
                // savePromotions decides which items are written.
                promotions.put(item.id + "", item);
                savePromotions(promotions);
            }
        }
    }

    public final void loadPromotions(final Context context) {
        // An id of -1 and a null message mean a plain refresh with no item to tag and no receipt
        // to send.
        fetchPromotions(context, -1, null);
    }

    private void fetchPromotions(final Context context, final int promotionId, final BroadcastMessageInfo message) {
        // Without a network nothing runs, so a pending push message gets no receipt on this path.
        if (NetworkUtils.isNetworkAvailable()) {
            new PromotionUpdateTask(this, context, message, promotionId).execute();
        }
    }

    public final void handlePushMessage(final BroadcastMessageInfo message) {
        try {
            // Merges the stored list into the map; the "[]" default yields no items when nothing
            // is stored.
            loadLocalPromotions("[]");
            final String log = "push message:" + message.msgContent;
            final JSONObject json = new JSONObject(message.msgContent);
            // The push content is parsed as a promotion only to learn its id.
            PromotionItem remoteAdItem = new PromotionItem(json);
            final PromotionItem localAdItem = promotions.get(remoteAdItem.id + "");
            // An unknown id triggers a fetch that sends the receipt itself; a known id is answered
            // at once as already present.
            if (null == localAdItem) {
                fetchPromotions(this.context, remoteAdItem.id, message);
            } else {
                message.dealFlag = 1;
                message.dealDesc = "ad existed";
                PushClient.getInstance(context).sendReceipt(message);
            }
        } catch (final Exception e) {
            // Any failure, such as non-JSON content, is only printed and no receipt is sent.
            e.printStackTrace();
        }
    }

    // 从服务器请求数据，返回http json结果
    static String requestPromotions() {
        String adUrl = "http://mad.m.%host%.promo.example/promotion/query.php?source_type=%source_type%&channelid=%channelid%&version_code=%version_code%&country=%country%&language=%language%&dvc_id=%device_id%&uid=%uid%&vname=%version_name%";
        // A null language or "zh" selects the cn host label and anything else com, e.g. "en" gives
        // com.
        adUrl = adUrl.replace("%host%", (BrowserConfig.language == null || BrowserConfig.language.equals("zh")) ? "cn" : "com");
        adUrl = adUrl.replace("%device_id%", BrowserConfig.getCloudDeviceToken());
        // 由广告请求方提供用户ID
        AccountManager.init();
        adUrl = adUrl.replace("%uid%", AccountManager.getUid());
        adUrl = adUrl.replace("%version_name%", BrowserConfig.appVersionName);

        final String url = BrowserConfig.getInstance().replaceUrlParams(adUrl);
        final PooledHttpClient client = new PooledHttpClient();
        String result = null;
        try {
            // Any exception from the request yields null, so callers treat a failed fetch like an
            // empty response.
            result = client.getContent(url, 3);
        } catch (final ClientProtocolException e) {
            result = null;
            e.printStackTrace();
        } catch (final IOException e) {
            result = null;
            e.printStackTrace();
        } catch (final Exception e) {
            result = null;
            e.printStackTrace();
        }
        final String log = "request url = " + url + ",result=" + result;

        return result;
    }

    /**
     * 在后台加载本地数据后，若该条目当前应当显示，则弹出通知
     */
    public final void showPromotionById(final Context context, final int promotionId) {
        // Loading runs in the background and the notification is posted from onPostExecute on the
        // main thread.
        new PromotionShowTask(this, context, promotionId).execute();
    }

    /**
     * Synchronized on the manager, like loadLocalPromotions, so the two cannot interleave their
     * map updates. A malformed array yields nothing; a malformed item or a missing "id" stops the
     * loop there, keeping the items already merged.
     */
    synchronized void parsePromotions(final String result) {
        try {
            final JSONArray jsonItems = new JSONArray(result);
            for (int i = 0; i < jsonItems.length(); i++) {
                final JSONObject item = jsonItems.getJSONObject(i);
                final String itemid = item.getString("id");
                PromotionItem newPromotion;
                // 以广告条目的id来判断是否是一个已有的广告：已有则更新，否则新建
                final PromotionItem oldPromotion = promotions.get(itemid);
                // New ids create items; known ids keep the same object, updated in place, so
                // references held elsewhere see the new values.
                if (null == oldPromotion) {
                    newPromotion = new PromotionItem(item);
                } else {
                    newPromotion = oldPromotion;
                    newPromotion.updateFrom(item);
                }
                // Stored under the id as a decimal string, the key format every lookup uses.
                promotions.put(newPromotion.id + "", newPromotion);
                cacheIcon(newPromotion);
                // A receive event is tracked for every item in the response, new or updated.
                AdEventTracker.getInstance().track("rcv", newPromotion.id + "");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 讀取本地文件中的數據到promotion中
     * 
     * @param defaultValue 本地沒有數據時使用的值
     */
    synchronized void loadLocalPromotions(final String defaultValue) {
        // defaultValue is used only when the key is absent; a null default then loads nothing.
        final String promotionstext = getPrefs().getString("new_promotions", defaultValue);

        final String log = "Promotioner initLocalPromotions promotions= " + promotionstext;

        if (!TextUtils.isEmpty(promotionstext)) {
            try {
                final JSONArray promotions = new JSONArray(promotionstext);
                for (int i = 0; i < promotions.length(); i++) {
                    final PromotionItem item = new PromotionItem(promotions.getJSONObject(i));
                    // Stored items replace same-id entries already in the map. A JSON error stops
                    // loading at the failing item and earlier items stay.
                    this.promotions.put(item.id + "", item);
                    cacheIcon(item);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把promotion數據寫到本地
     */
    void savePromotions(final HashMap<String, PromotionItem> promotionItems) {
        // Rebuilds the whole stored list from the given map, so anything filtered out here
        // disappears from preferences on the next save.
        final JSONArray promotions = new JSONArray();
        for (final String key : promotionItems.keySet()) {
            final PromotionItem item = promotionItems.get(key);
            // 只保存广告类数据
            if (!"ad".equals(item.source)) {
                // Items from other sources, such as rss_push, are not persisted.
                continue;
            }
            // 有时效性且在有效期内的才保存
            if (TextUtils.isEmpty(item.endTime) || System.currentTimeMillis() >= item.endTimestamp) {
                // Items without an end time or already past it are dropped, e.g. an endTimestamp
                // one second ago is not written.
                continue;
            }
            promotions.put(item.toJson());
        }
        final String log = "Promotioner writeToFile = " + promotions;

        // commit blocks until the list is written.
        getPrefs().edit().putString("new_promotions", promotions.toString()).commit();
    }

    // 注册单个定时提醒，到时由MxReceiver处理
    static void registerSingleAlarm(final Context context, final AlarmManager manager, final Long time, final int id) {
        final String log = "Promotioner registerSingleAlarm register " + time;
        // The explicit receiver class makes the broadcast reach MxReceiver, which gets the item id
        // as the "id" extra.
        final Intent intent = new Intent("com.mx.syremex.action.promotions.notify");
        intent.setClass(context, MxReceiver.class);
        intent.putExtra("id", id);
        // The request code is the hash of the alarm time, so registering the same time again
        // refers to the same PendingIntent.
        final PendingIntent pendingintent = PendingIntent.getBroadcast(context, time.hashCode(), intent, 0x08000000 | PendingIntent.FLAG_IMMUTABLE);
        // Cancelling first clears any alarm already set with this PendingIntent, so repeated
        // registration runs do not stack duplicates for one time.
        manager.cancel(pendingintent);
        manager.set(0, time.longValue(), pendingintent);
    }

    /**
     * Removes the cached icon file but leaves iconPath set; a later cacheIcon sees the invalid
     * path and downloads again.
     */
    private static void deleteIcon(final PromotionItem item) {
        if (null != item && !TextUtils.isEmpty(item.iconPath)) {
            final File icon = new File(item.iconPath);
            if (icon.exists()) {
                icon.delete();
            }
        }
    }

    /**
     * 显示notification，并且更新条目的显示状态
     */
    @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
    public final void notifyItem(final Context context, final PromotionItem item) {

        // The builder and the fallback icon lookups use the manager's stored context, while the
        // NotificationManager and the activity intents use the caller's.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        builder.setSmallIcon(R.drawable.ic_stat_notify).setAutoCancel(true).setTicker(item.title).setWhen(System.currentTimeMillis()).setContentTitle(item.title)
                .setContentText(item.content);

        // 显示大icon
        String iconPath = item.iconPath;
        // An item with an icon URL whose local file is missing gets one download attempt here
        // before the fallbacks below.
        if (!TextUtils.isEmpty(item.iconUrl) && !FileUtil.isValidPath(iconPath)) {
            cacheIcon(item);
            iconPath = item.iconPath;
        }

        // Without an item icon, a server-configured icon is used: it is downloaded to
        // notify_icon.jpg when its URL changed or the file is gone, and reused otherwise.
        if (TextUtils.isEmpty(iconPath)) {
            // 读取服务器配置的大icon
            final SharedPreferences prefs = CloudUtils.getAppPrefs(this.context);
            final String serverIconurl = prefs.getString("notify_icon", "");
            final String lastIconurl = prefs.getString("last_notify_icon", "");

            String log = "server config icon url=" + serverIconurl;
            final File cacheFile = new File(this.context.getFilesDir(), "notify_icon.jpg");
            if (!TextUtils.isEmpty(serverIconurl)) {
                if (!serverIconurl.equals(lastIconurl) || !cacheFile.exists()) {
                    // new url
                    final boolean ret = FileDownloader.download(serverIconurl, cacheFile.getAbsolutePath(), null);
                    // The last URL is recorded only after a successful download, so a failure is
                    // retried next time.
                    if (ret) {
                        prefs.edit().putString("last_notify_icon", serverIconurl).commit();
                        iconPath = cacheFile.getAbsolutePath();
                    } else {
                        iconPath = null;
                    }
                } else {
                    // same url
                    iconPath = cacheFile.getAbsolutePath();
                }
            } else {
                // empty
                if (cacheFile.exists()) {
                    // An empty server setting removes the cached file and clears the remembered
                    // URL, so a later URL counts as new.
                    cacheFile.delete();
                }
                iconPath = null;
                prefs.edit().putString("last_notify_icon", serverIconurl).commit();
            }
        }

        Bitmap largeIcon;
        // Decoding targets the platform's large-icon width for both sides; an invalid path or a
        // failed decode leaves null.
        if (FileUtil.isValidPath(iconPath)) {
            final int iconSize = (int) this.context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
            String log = "promotion large icon size=" + iconSize;
            largeIcon = BitmapDecoder.decodeFile(iconPath, iconSize, iconSize);
        } else {
            largeIcon = null;
        }

        // Falls back to the app's own icon resource when the item and server sources gave nothing.
        builder.setLargeIcon(largeIcon == null ? BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon) : largeIcon);

        // 显示右边小icon
        // 读取服务器配置的小icon
        final SharedPreferences prefs = CloudUtils.getAppPrefs(this.context);
        final String serverIconurlSmall = prefs.getString("notify_icon_small", "");
        String lastIconurlSmall = prefs.getString("last_notify_icon_small", "");

        String log = "server config small icon url=" + serverIconurlSmall;

        final File cacheFileSmall = new File(this.context.getFilesDir(), "notify_icon_small.jpg");
        String iconSmall = null;
        // The small right-side icon follows the same download, reuse and clear rules, using the
        // notify_icon_small keys and file.
        if (!TextUtils.isEmpty(serverIconurlSmall)) {
            if (!serverIconurlSmall.equals(lastIconurlSmall) || !cacheFileSmall.exists()) {
                // new url
                final boolean ret = FileDownloader.download(serverIconurlSmall, cacheFileSmall.getAbsolutePath(), null);
                if (ret) {
                    prefs.edit().putString("last_notify_icon_small", serverIconurlSmall).commit();
                    iconSmall = cacheFileSmall.getAbsolutePath();
                } else {
                    iconSmall = null;
                }
            } else {
                // same url
                iconSmall = cacheFileSmall.getAbsolutePath();
            }
        } else {
            // empty
            if (cacheFileSmall.exists()) {
                cacheFileSmall.delete();
            }
            iconSmall = null;
            prefs.edit().putString("last_notify_icon_small", serverIconurlSmall).commit();
        }

        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent;
        // handleType 2 opens RssNewsReaderActivity with the URL as an extra; any other value opens
        // MxBrowserActivity with the URL as intent data. Both carry the same tracking extras.
        if (item.handleType == 2) {
            intent = new Intent(context, RssNewsReaderActivity.class);
            intent.setAction("com.mx.syremex.action.promotions.notify");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("handle_type", "push");
            intent.putExtra("url", item.url);
            intent.putExtra("title", item.title);
            intent.putExtra("id", item.id);
            intent.putExtra("source", item.source);
            intent.putExtra("extra", item.extra);
            intent.putExtra("msgId", item.pushMsgId);
            intent.putExtra("notify_time", System.currentTimeMillis());
            intent.putExtra("active_user", isRecentUser(this.context));
        } else {
            intent = new Intent(context, MxBrowserActivity.class);
            intent.setAction("com.mx.syremex.action.promotions.notify");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("handle_type", "local");
            intent.setData(Uri.parse(item.url));
            intent.putExtra("title", item.title);
            intent.putExtra("id", item.id);
            intent.putExtra("source", item.source);
            intent.putExtra("extra", item.extra);
            intent.putExtra("msgId", item.pushMsgId);
            intent.putExtra("notify_time", System.currentTimeMillis());
            intent.putExtra("active_user", isRecentUser(this.context));
        }
        log = "Promotioner notifyItem promotion item = " + item + "; time = " + AppUtils.getCurrentTime();
        // The request code is the item id, so each item keeps its own content PendingIntent while
        // a repeat for the same id updates its extras.
        final PendingIntent pContentIntent = PendingIntent.getActivity(context, item.id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pContentIntent);

        // The delete intent copies the content intent's extras and is redirected to MxReceiver
        // with a delete action. Its request code is 0 for every item, so with FLAG_UPDATE_CURRENT
        // the latest notification's extras replace earlier ones.
        final Intent deleteIntent = new Intent(intent);
        deleteIntent.setAction("com.mx.syremex.action.promotions.notify.delete");
        deleteIntent.setClass(this.context, MxReceiver.class);
        final PendingIntent pDeleteIntent = PendingIntent.getBroadcast(this.context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(pDeleteIntent);

        final Notification notification = builder.build();

        // 显示小icon
        try {
            // The right_icon view id is read by reflection from internal platform resources; any
            // exception here is caught and the notification is posted without this change.
            final Class rR = Class.forName("com.android.internal.R$id");
            final Integer rightIcon = (Integer) ReflectionUtil.getStaticField(rR, "right_icon");
            final Bitmap iconBitmap = iconSmall != null ? BitmapDecoder.decodeFile(this.context, iconSmall) : null;
            if (iconBitmap != null) {
                // 设置icon
                notification.contentView.setImageViewBitmap(rightIcon, iconBitmap);
            } else {
                // Without a small icon bitmap the right-icon view is hidden.
                notification.contentView.setViewVisibility(rightIcon, View.GONE);
            }
        } catch (final Exception e) {
            final String error = "" + e.getMessage();
        }

        // Notification ids are offset by 32768, e.g. item 5 posts as 32773, so reposting an item
        // replaces its earlier notification.
        manager.notify(32768 + item.id, notification);
        AppUtils.showToast(this.context, R.string.musicservice_onplaying);

        if ("ad".equals(item.source)) {
            // update and save to config file
            item.displayFlag = true;
            // Marking an ad displayed and saving it in the background keeps PromotionAlarmTask
            // from scheduling it again.
            promotions.put(item.id + "", item);
            new PromotionCacheTask(this, this.context, promotions).execute();
            deleteIcon(item);
            AdEventTracker.getInstance().track("ntf", item.id + "");
        } else if ("rss_push".equals(item.source)) {
            deleteIcon(item);
            // Counts shown RSS pushes; resetRssPushWindow copies this count when a new window
            // starts.
            final int rssPushReceivedCount = CloudUtils.getAppPrefs(this.context).getInt("push_rss_received_count", 0) + 1;
            CloudUtils.getAppPrefs(this.context).edit().putInt("push_rss_received_count", rssPushReceivedCount).commit();
        }

        // 通知展示统计
        AdEventTracker.getInstance().track(item.pushMsgId, item.id + "", "notify", isRecentUser(this.context), item.source, null, -1);
    }

    /**
     * Formats in the default time zone and returns an empty string if formatting throws.
     */
    static String formatTime(final long time) {
        final Timestamp timestamp = new Timestamp(time);
        String tsStr = "";
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            tsStr = dateFormat.format(timestamp);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return tsStr;
    }

    /**
     * The alarm task reloads stored promotions if the map is empty before scheduling.
     */
    final synchronized void registerAlarms(final Context context) {
        new PromotionAlarmTask(this, context).execute();
    }

    // 广告类推送：仅在允许的通知时段内弹出
    public static boolean checkNotifyTime(final Context context, final BroadcastMessageInfo message) {
        // Outside the allowed hours the message gets dealFlag -1 and a timeinvalid event is
        // tracked; no receipt is sent here.
        final boolean validTime = isValidNotifyTime(context);
        if (!validTime) {
            message.dealFlag = -1;
            message.dealDesc = "not valid time";
            AdEventTracker.getInstance().track(message.msgId, "0", "unwanted", isRecentUser(context), "ad", "timeinvalid", -1);
        }
        return validTime;
    }

    // 通知栏时间段控制，时段由服务器配置
    private static boolean isValidNotifyTime(final Context context) {
        boolean notify = true;
        // Allowed hours come from "push_notify_hours" as start-end, default "8-23"; the end hour
        // is excluded, so 22:59 passes and 23:00 fails. A value that does not split into two parts
        // keeps 8 and 23.
        final int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int startHour = 8;
        int endHour = 23;
        final String[] pushNotifyHours = CloudUtils.getAppPrefs(context).getString("push_notify_hours", "8-23").split("-");
        if (pushNotifyHours.length == 2) {
            startHour = Integer.valueOf(pushNotifyHours[0]);
            endHour = Integer.valueOf(pushNotifyHours[1]);
        }
        if (hourNow < startHour || hourNow >= endHour) {
            notify = false;
        }

        final String log = "isValidNotifyTime valid=" + notify;

        return notify;
    }

    // 推送Rss新闻的过滤器
    public static boolean shouldNotifyPushRss(final Context context, final BroadcastMessageInfo message) {
        boolean notify = false;
        try {
            // Messages with ft "nact" target inactive users: they pass only for users who are not
            // recent, have push notifications enabled and are inside the allowed hours.
            final JSONObject json = new JSONObject(message.msgContent);
            // 如果是浏览器不活跃的用户
            final String ft = json.optString("ft");
            if ("nact".equals(ft)) {
                notify = !isRecentUser(context);
                if (!notify) {
                    message.dealFlag = 1;
                    message.dealDesc = "active user";
                    AdEventTracker.getInstance().track(message.msgId, "0", "unwanted", true, "rss_push", null, -1);
                    return notify;
                }
                notify = BrowserPreferences.getInstance().isPushNotifyEnabled();
                if (!notify) {
                    message.dealFlag = 1;
                    message.dealDesc = "notify setting off";
                    AdEventTracker.getInstance().track(message.msgId, "0", "unwanted", false, "rss_push", "setoff", -1);
                    return notify;
                }
                notify &= isValidNotifyTime(context);
                final String log = "shouldNotifyPushRSS isValidNotifyTime notify=" + notify;
                if (!notify) {
                    message.dealFlag = -1;
                    message.dealDesc = "not valid time";
                    AdEventTracker.getInstance().track(message.msgId, "0", "unwanted", false, "rss_push", "timeinvalid", -1);
                    return notify;
                }
                return notify;
            } else {
                // 通知开关打开
                notify = BrowserPreferences.getInstance().isPushNotifyEnabled();
                // For all other messages the push setting, the allowed hours and the RSS receive
                // window must each pass; every rejection sets dealFlag and tracks its reason
                // before returning false.
                if (!notify) {
                    message.dealFlag = 1;
                    message.dealDesc = "notify setting off";
                    AdEventTracker.getInstance().track(message.msgId, "0", "unwanted", isRecentUser(context), "rss_push", "setoff", -1);
                    return notify;
                }
                // 并且时间通过
                notify = isValidNotifyTime(context);
                String log = "shouldNotifyPushRSS all users notify=" + notify;
                if (!notify) {
                    message.dealFlag = -1;
                    message.dealDesc = "not valid time";
                    AdEventTracker.getInstance().track(message.msgId, "0", "unwanted", isRecentUser(context), "rss_push", "timeinvalid", -1);
                    return notify;
                }
                // 并且在接收窗口内，或者已超过重置天数
                boolean userNotify = false;
                // The window starts at push_rss_begin_time. Within limit days of it pushes pass,
                // between limit and reset days they are rejected, and from reset days on they pass
                // and a new window starts. With defaults 7 and 30, day 3 passes, day 10 fails and
                // day 31 passes and restarts.
                final long rssBeginTime = CloudUtils.getAppPrefs(context).getLong("push_rss_begin_time", -1);
                final long limitDay = Integer.valueOf(CloudUtils.getAppPrefs(context).getString("push_rss_limit_days", "7"));
                final long resetDay = Integer.valueOf(CloudUtils.getAppPrefs(context).getString("push_rss_reset_days", "30"));
                final long timeNow = System.currentTimeMillis();
                if (rssBeginTime > 0) {
                    // Day counts are converted to milliseconds in long arithmetic, e.g. 7 days is
                    // 604800000.
                    if (timeNow - rssBeginTime <= limitDay * 24 * 3600 * 1000) {
                        userNotify = true;
                    } else if (timeNow - rssBeginTime >= resetDay * 24 * 3600 * 1000) {
                        userNotify = true;
                        resetRssPushWindow(context);
                    }
                } else {
                    // 第一次则记录开始时间
                    resetRssPushWindow(context);
                    // No recorded start means this is the first push checked, so a window starts
                    // now and it passes.
                    userNotify = true;
                }
                log = "shouldNotifyPushFromUser result: notify=" + userNotify;
                notify &= userNotify;
                log = "shouldNotifyPushRSS shouldNotifyPushFromUser=" + notify;
                if (!notify) {
                    message.dealFlag = 1;
                    message.dealDesc = "user not interested";
                    AdEventTracker.getInstance().track(message.msgId, "0", "unwanted", isRecentUser(context), "rss_push", "other", -1);
                    return notify;
                }
            }
        } catch (final Exception e) {
            // Errors are swallowed and the method returns whatever notify held at that point, e.g.
            // a non-numeric limit-days setting after the hour check passed returns true.
            final String error = "" + e.getMessage();
        }
        final String log = "shouldNotifyPushRSS result: notify=" + notify;

        return notify;
    }

    // 在限定天数之内的用户视为活跃用户
    private static boolean isRecentUser(final Context context) {
        // A user counts as recent when the days since launch do not exceed push_rss_limit_days,
        // default 7, so day 7 is recent and day 8 is not.
        final long initDays = Integer.valueOf(CloudUtils.getAppPrefs(context).getString("push_rss_limit_days", "7"));
        StatisticsManager.getInstance();
        final long appDays = StatisticsManager.getDaysSinceLaunch();
        return (appDays <= initDays);
    }

    /**
     * Starts a new RSS receive window at the current time and copies the shown-push count into the
     * stats preferences as push_last_open_count.
     */
    public static void resetRssPushWindow(final Context context) {
        // 记录接收窗口的开始时间，并记下此时已接收的数量
        CloudUtils.getAppPrefs(context).edit().putLong("push_rss_begin_time", System.currentTimeMillis()).commit();
        final int endKickCount = CloudUtils.getAppPrefs(context).getInt("push_rss_received_count", 0);
        CloudUtils.getStatsPrefs(context, true).edit().putInt("push_last_open_count", endKickCount).commit();
    }
}
