/*
 * Receives push payloads, decides whether each one applies to this install, and turns accepted
 * ones into system notifications, either at once or at a configured time of day. initPush() starts
 * the SDK, sets the region tag, registers the tracked click records and loads or resets their
 * counts. handlePushMessage() parses the JSON, checks the notify preference and
 * matchesRemoteConfig(), then either calls showNotification() directly or schedules an alarm
 * broadcast to MxReceiver that carries the same fields. Click counts live both in the clickRecords
 * map and in BrowserPreferences under each record's key, and countClick() updates both.
 */
package com.mx.syremex.biz;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.MxReceiver;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.StatisticsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推消息的管理: 初始化、点击统计, 以及通知的立刻显示或延时显示
 */
public final class PushMessageManager {
    /**
     * Each key is also the BrowserPreferences key for its saved count and the JSON field name that
     * matchesRemoteConfig() looks up.
     */
    private HashMap<String, ClickRecord> clickRecords = new HashMap<String, ClickRecord>();
    private static PushMessageManager   instance;

    private PushMessageManager() {
    }

    /**
     * The instance is created lazily on first call, with no locking, and the static helpers below
     * share it.
     */
    public static PushMessageManager getInstance() {
        if (instance == null) {
            instance = new PushMessageManager();
        }

        return instance;
    }

    /**
     * 初始化个推, 添加点击记录并设置个推的Tag
     * @param context 上下文
     */
    public final void initPush(Context context) {
        // The SDK is initialised before the client id is read from it.
        PushManager.getInstance().initialize(context);
        String clientid = PushManager.getInstance().getClientid(context);
        // The record must be put into the map before refreshClickCounts() runs, because that
        // method only walks entries already present.
        String str = "initGetui getclientId=" + clientid;

        // 1)进行个推点击的特殊处理
        clickRecords.put("tag_h5Game", new ClickRecord(this, "mx://game_center"));
        // 2)添加日志
        String format = String.format("add QuickDialTag %s", "tag_h5Game");
        // 3)个性化配置
        refreshClickCounts();
        // 4)使个推的Tag生效
        Tag tag = new Tag();
        // Any language starting with zh gets the inland tag, for example zh_CN or zh_TW, while
        // en_US gets the overseas tag.
        String language = BrowserConfig.getDefaultLanguage();
        String logger = "system language=" + language;
        // 系统语言为zh_CN系列，则为国内tag，否则为国外的tag
        tag.setName(language.startsWith("zh") ? "push_inland" : "push_overseas");
        Tag[] tags = { tag };
        // A return of 0 counts as success. Either way only a local string changes, and there is no
        // retry.
        if (PushManager.getInstance().setTag(context, tags) == 0) {
            logger = "set getui tag:" + language;
        } else {
            logger = "set getui tag " + language + "failed";
        }
    }

    /**
     * 发送个推反馈消息
     * @param context 需要上下文Activity
     * @param taskId 反馈信息
     * @param messageId 反馈信息
     * @param eventId 反馈信息
     */
    public static void sendFeedback(Context context, String taskId, String messageId, int eventId) {
        // This is static, but showNotification() calls it through getInstance(). It forwards
        // straight to the SDK.
        PushManager.getInstance().sendFeedbackMessage(context, taskId, messageId, eventId);
        String log = "sendFeedbackMessage, eventId=" + eventId;
    }

    /**
     * 间隔时间未超过限制时读取各记录保存的点击次数, 否则将保存的点击次数清零
     */
    private void refreshClickCounts() {
        // Seconds since launch decide whether the saved counts are still used. Seven days is
        // 604800 seconds.
        int gapTime = StatisticsManager.getInstance().getSecondsSinceLaunch();
        String log = "gapTime : " + gapTime + " seconds";
        Iterator<?> iter = clickRecords.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ClickRecord> entry = (Map.Entry<String, ClickRecord>) iter.next();
            ClickRecord record = entry.getValue();
            // Within the window the record takes its saved count; for example, a gapTime of 3600
            // loads the stored value. Past the window, for example at 700000, only the stored
            // value is reset to 0. The record keeps its in-memory count, which is 0 for a record
            // just built.
            if (gapTime < 7 * 24 * 60 * 60) {
                record.clickCount = BrowserPreferences.getInstance().getInt(entry.getKey(), 0);
                String str = String.format("click %s count: %d, ", entry.getKey(), record.clickCount);
            } else {
                BrowserPreferences.getInstance().putInt(entry.getKey(), 0);
            }
        }
    }

    /**
     * 进行点击记录统计
     * 
     * @param msgClickedUrl 点击的个推消息的url
     */
    public final void countClick(String msgClickedUrl) {
        Iterator<?> iter = clickRecords.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ClickRecord> entry = (Map.Entry<String, ClickRecord>) iter.next();
            ClickRecord record = entry.getValue();
            if (msgClickedUrl.equals(record.url)) {
                record.clickCount += 1;
                BrowserPreferences.getInstance().putInt(entry.getKey(), record.clickCount);
                String str =
                        String.format("click the %s and now the count is: %d ", entry.getKey(),
                                record.clickCount);
            }
        }
    }

    private static int toSeconds(int hour, int mins) {
        // Out-of-range fields give -1, the same value parseTimeOfDay() uses for failure. For
        // example, 13:30 gives 13*3600 + 30*60 = 48600.
        if (hour < 0 || hour > 23 || mins < 0 || mins > 59) {
            return -1;
        }
        return hour * 60 * 60 + mins * 60;
    }

    /**
     * 将 hh:mm格式化成距离00:00所有的秒数, 解析失败时返回-1
     * 
     * @param timeStr
     */
    private static int parseTimeOfDay(String timeStr) {
        // A new formatter is made on each call. After parse(), the formatter's own calendar holds
        // the hour and minute, so 08:15 becomes 29700 seconds.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            format.parse(timeStr);
            int hour = format.getCalendar().get(Calendar.HOUR_OF_DAY);
            int mins = format.getCalendar().get(Calendar.MINUTE);
            return toSeconds(hour, mins);
        } catch (ParseException e) {
        }
        return -1;
    }

    /**
     * 根据服务器消息中的渠道号、间隔天数或点击次数判断是否需要显示该消息
     * 
     * @param object 服务器的信息
     */
    private static boolean matchesRemoteConfig(JSONObject object) {
        // optString() returns an empty string for a missing key, so an empty value means that rule
        // is absent. The rules are tried in order, and the first one present decides alone:
        // channel id, then gap days, then click counts.
        String targetChannelId = object.optString("tag_channelId");
        String gapDaysStr = object.optString("tag_gapDays");
        if (!targetChannelId.equals("")) {
            String selfChannelId = BrowserConfig.getInstance().readChannelId();
            String str = "localChannelId : " + selfChannelId;
            // This is an exact match on the build's channel id, and the later rules are not
            // consulted.
            return selfChannelId.equals(targetChannelId);
        } else if (!gapDaysStr.equals("")) {
            // A non-numeric value throws NumberFormatException, which propagates out of
            // handlePushMessage(). For example, tag_gapDays "3" with 5 days since launch passes.
            int targetGapDays = Integer.parseInt(gapDaysStr);
            int selfGapDays = StatisticsManager.getInstance().getDaysSinceLaunch();
            String str = "localGapDays : " + selfGapDays;
            return targetGapDays <= selfGapDays;
        }

        // Only keys registered in initPush() are looked up, and any one whose remote threshold is
        // reached accepts the message.
        Iterator<?> iter = getInstance().clickRecords.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ClickRecord> entry = (Map.Entry<String, ClickRecord>) iter.next();
            String str = object.optString(entry.getKey());
            if (!str.equals("")) {
                ClickRecord record = entry.getValue();
                int targetClickCount = Integer.parseInt(str);
                // The comparison uses the saved preference, not the record's in-memory clickCount.
                // For example, tag_h5Game "2" with 3 saved clicks returns true.
                int selfClickCount = BrowserPreferences.getInstance().getInt(entry.getKey(), 0);
                str =
                        String
                                .format(
                                        "click url: %s, remote click count is: %d, whlie local click count is:%d",
                                        record.url, targetClickCount, selfClickCount);
                if (targetClickCount <= selfClickCount) {
                    return true;
                }
            }
        }

        // If no rule is present, or no click threshold is met, the message is rejected.
        return false;
    }

    /**
     * 显示从个推获得的消息。
     */
    public static void showNotification(Context context, PushMessage message) {
        // A null message does nothing.
        if (null != message) {
            String link = message.url;
            // 点亮屏幕
            PowerManager.WakeLock lock = null;
            // A full wake lock is taken only when the screen is off. It is released after the
            // notification is posted and the feedback is sent.
            if (!((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                lock =
                        ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                                .newWakeLock(PowerManager.FULL_WAKE_LOCK
                                        | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                        | PowerManager.ON_AFTER_RELEASE, "GetuiManager");
                lock.acquire();
            }

            NotificationManager notifyMgr =
                    (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle(message.title);
            builder.setContentText(message.content);

            // The intent names MxBrowserActivity directly, and the getui extras carry the task and
            // message ids to it.
            Intent intent = new Intent("com.mx.syremex.OPEN_IN_NEW");
            intent.setData(Uri.parse(link));
            // 这里对intent 进行一些设置
            intent.putExtra("appid", "com.mx.syremex.local");
            intent.putExtra("intent_for_getui", "check_values_for_getui_intent");
            intent.putExtra("getui_taskid", message.taskId);
            intent.putExtra("getui_task_message_id", message.messageId);
            intent.putExtra("test", message.title);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(context, MxBrowserActivity.class.getName());

            // requestCode都设置成不一样,这一样PendingIntent就会采取不同的缓存区间。
            int data = (int) (System.currentTimeMillis() / 1000L); // 当前时间秒用来区分
            // The same seconds value serves as the PendingIntent request code and the notification
            // id. Two messages within one second therefore share both: the second replaces the
            // first notification and, through FLAG_UPDATE_CURRENT, its extras.
            String str = "int data :" + data;
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(context, data, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            builder.setTicker(message.ticker);
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_ALL);

            // Only this exact icon value selects the alternate small and large drawables. Any
            // other value, including an empty one, uses the default pair.
            if (!"icon_tmall".equals(message.icon)) {
                builder.setSmallIcon(R.drawable.push_small);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.push_default));
            } else {
                builder.setSmallIcon(R.drawable.tmall_push_small);
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.tmall_push_default));
            }

            builder.setAutoCancel(true);
            Notification notification = builder.build();
            // Feedback is sent only after the notification has been posted.
            notifyMgr.notify(data, notification);

            // 发送反馈到服务器
            PushMessageManager.getInstance().sendFeedback(context, message.taskId,
                    message.messageId, 90001);

            // 释放
            if (lock != null) {
                lock.release();
            }
        }
    }

    /**
     * 处理从个推返回消息。
     * 
     * @param jsonMsg 个推返回的消息
     * @param msgid
     * @throws JSONException
     */
    public final void handlePushMessage(Context context, String jsonMsg, String taskId,
            String msgid) throws JSONException {
        // Parsing comes before the preference check, so malformed JSON throws even when
        // notifications are turned off.
        JSONObject object = new JSONObject(jsonMsg);
        if (BrowserPreferences.getInstance().isPushNotifyEnabled() == false) {
            return;
        }

        if (matchesRemoteConfig(object)) {
            String tricker = object.optString("tricker");// 通知栏第一时间出现的提示信息。
            String title = object.optString("title");// 消息实例标题。
            String content = object.optString("content");// 消息实例内容。
            String icon = object.optString("icon");
            String url = object.optString("url");// hyperlink
            String showMsgTime = object.optString("showMsgTime"); // 在什么时间段显示, 如果为空则是立刻显示

            // 立即显示, 或忽略时间
            if (showMsgTime.equals("")) {
                // On the immediate path the notification is built and posted on the calling
                // thread.
                PushMessage msg = new PushMessage(this, tricker, title, content, icon, taskId, msgid, url);
                PushMessageManager.showNotification(context, msg);
            } else {
                // 解析time
                int configTime = PushMessageManager.getInstance().parseTimeOfDay(showMsgTime);
                // An unparsable time yields -1, and the message is dropped without notice.
                if (configTime != -1) {
                    // The current time is taken to the minute in the default time zone, matching
                    // the minute precision of the configured time.
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int currentTime = PushMessageManager.getInstance().toSeconds(hour, minute);
                    String str =
                            String.format(
                                    "service config ok, config time is %s, current time is %s:%s",
                                    showMsgTime, hour, minute);
                    int waitTime;
                    // For example, config 20:00 (72000) at 18:30 (66600) waits 5400 s. Config
                    // 08:00 (28800) at 18:30 waits 86400 - 37800 = 48600 s. An equal time waits 0.
                    if (configTime >= currentTime) {
                        // 当天发送, 同一天显示当天的任务
                        waitTime = configTime - currentTime;
                        str =
                                String.format(
                                        "configTime > currentTime, will delay, wait time is :%d minutes",
                                        waitTime / 60);
                    } else {
                        // 第二天发送
                        waitTime = 86400 - (currentTime - configTime);
                        str =
                                String.format(
                                        "configTime < currentTime, will send message till the next day, wait time is %d minutes",
                                        waitTime / 60);
                    }
                    // 将consumeTime作为request code给PendingIntent区分开来
                    Intent intent = new Intent(context, MxReceiver.class);
                    // Every field needed for a PushMessage travels as an extra, together with the
                    // computed delay.
                    intent.setAction("com.mx.syremex.action.getui_show_notification");
                    intent.putExtra("delayTime", waitTime);
                    intent.putExtra("tricker", tricker);
                    intent.putExtra("title", title);
                    intent.putExtra("content", content);
                    intent.putExtra("icon", icon);
                    intent.putExtra("url", url);
                    intent.putExtra("getui_taskid", taskId);
                    intent.putExtra("getui_task_message_id", msgid);
                    // A seconds-based request code keeps alarms set in different seconds apart.
                    // Two alarms set within the same second share one PendingIntent, and
                    // FLAG_UPDATE_CURRENT overwrites the earlier extras.
                    int consumeTime = (int) (System.currentTimeMillis() / 1000L);
                    PendingIntent pIntent =
                            PendingIntent.getBroadcast(context, consumeTime, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmMgr =
                            (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // waitTime is below 86400, so waitTime * 1000 fits in an int before it is
                    // added to the long clock. RTC_WAKEUP fires even while the device sleeps.
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + waitTime * 1000,
                            pIntent);
                }
            }
        }
    }
}
