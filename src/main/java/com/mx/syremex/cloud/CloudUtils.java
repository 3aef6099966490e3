/*
 * Static helpers for the cloud features. They sort file extensions into numeric type codes, map a
 * device id to its name from stored device-info JSON, open per-user and app-wide SharedPreferences
 * files, and post notifications that reopen MxBrowserActivity with sync or dsnd extras. The
 * extension lists are built once in the static block and only read afterwards. Every notification
 * method goes through the private notify helper, so all of them share the same icon, title and
 * auto-cancel behaviour, and the id passed in decides which earlier notification a new one
 * replaces.
 */
package com.mx.syremex.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudUtils {
    private static String[] VIDEO_EXTENSIONS = null;
    private static List<String> VIDEO_EXTENSION_LIST = null;
    private static String[] AUDIO_EXTENSIONS = null;
    private static List<String> AUDIO_EXTENSION_LIST = null;
    private static String[] IMAGE_EXTENSIONS = null;
    private static List<String> IMAGE_EXTENSION_LIST = null;
    private static String[] DOC_EXTENSIONS = null;
    private static List<String> DOC_EXTENSION_LIST = null;
    private static String[] APK_EXTENSIONS = null;
    private static List<String> APK_EXTENSION_LIST = null;
    private static String[] WEB_EXTENSIONS = null;
    private static List<String> WEB_EXTENSION_LIST = null;
    /**
     * Holds the video, audio, image, document and APK extensions in that order; the web extensions
     * are not added to it.
     */
    private static List<String> ALL_EXTENSION_LIST = null;

    static {
        CloudUtils.VIDEO_EXTENSIONS = new String[]{"rm", "rmvb", "avi", "mp4", "mkv", "wmv"};
        CloudUtils.VIDEO_EXTENSION_LIST = Arrays.asList(CloudUtils.VIDEO_EXTENSIONS);
        CloudUtils.AUDIO_EXTENSIONS = new String[]{"wav", "rma", "midi", "mp3", "wma", "aac", "mpa"};
        CloudUtils.AUDIO_EXTENSION_LIST = Arrays.asList(CloudUtils.AUDIO_EXTENSIONS);
        CloudUtils.IMAGE_EXTENSIONS = new String[]{"bmp", "jpeg", "jpg", "gif", "png"};
        CloudUtils.IMAGE_EXTENSION_LIST = Arrays.asList(CloudUtils.IMAGE_EXTENSIONS);
        CloudUtils.DOC_EXTENSIONS = new String[]{"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pps", "ppsx", "txt", "pdf", "odf", "wps", "epub"};
        CloudUtils.DOC_EXTENSION_LIST = Arrays.asList(CloudUtils.DOC_EXTENSIONS);
        CloudUtils.APK_EXTENSIONS = new String[]{"apk"};
        CloudUtils.APK_EXTENSION_LIST = Arrays.asList(CloudUtils.APK_EXTENSIONS);
        CloudUtils.WEB_EXTENSIONS = new String[]{"htm", "html", "php", "jsp"};
        CloudUtils.WEB_EXTENSION_LIST = Arrays.asList(CloudUtils.WEB_EXTENSIONS);
        // A separate ArrayList is needed because the Arrays.asList lists are fixed-size and could
        // not take the addAll calls below.
        CloudUtils.ALL_EXTENSION_LIST = new ArrayList<>();
        CloudUtils.ALL_EXTENSION_LIST.addAll(CloudUtils.VIDEO_EXTENSION_LIST);
        CloudUtils.ALL_EXTENSION_LIST.addAll(CloudUtils.AUDIO_EXTENSION_LIST);
        CloudUtils.ALL_EXTENSION_LIST.addAll(CloudUtils.IMAGE_EXTENSION_LIST);
        CloudUtils.ALL_EXTENSION_LIST.addAll(CloudUtils.DOC_EXTENSION_LIST);
        CloudUtils.ALL_EXTENSION_LIST.addAll(CloudUtils.APK_EXTENSION_LIST);
    }

    public static String currentChannel() {
        return BrowserConfig.getCloudDeviceToken();
    }

    /**
     * Looks up token among the devices in deviceInfo, first in "device_online" and then in
     * "device_offline". It returns the matching device's name, or token unchanged if no id matches
     * or neither array is present. Text that is not a JSON object, or an array element that is not
     * an object, makes it throw JSONException. Example: if an online entry parses to deviceId "a1"
     * and deviceName "Phone", token "a1" gives "Phone" and "b2" comes back as "b2".
     */
    public static String resolveDeviceAddress(String token, String deviceInfo)
            throws JSONException {
        JSONArray offline = null;
        JSONObject object = new JSONObject(deviceInfo);
        if (object.has("device_online")) {
            JSONArray online;
            // A "device_online" value that is not an array is printed and skipped, so the offline
            // list is still searched.
            try {
                online = object.getJSONArray("device_online");
            } catch (JSONException e) {
                e.printStackTrace();
                online = null;
            }
            if (online != null) {
                for (int i = 0; i < online.length(); i++) {
                    DeviceObject device = new DeviceObject(online.getJSONObject(i).toString(), true);
                    // The first match wins, and online devices are checked before offline ones, so
                    // an id in both lists gets its online name.
                    if (device.deviceId.equals(token)) {
                        token = device.deviceName;
                        return token;
                    }
                }
            }
        }
        if (object.has("device_offline")) {
            try {
                offline = object.getJSONArray("device_offline");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (offline != null) {
                for (int i = 0; i < offline.length(); i++) {
                    DeviceObject device = new DeviceObject(offline.getJSONObject(i).toString(), false);
                    if (device.deviceId.equals(token)) {
                        token = device.deviceName;
                        return token;
                    }
                }
                return token;
            }
        }
        return token;
    }

    /**
     * Maps an extension, matched case-insensitively, to 1 video, 2 audio, 3 image, 4 document, 5
     * APK or 6 web, and to -1 for null, empty or unknown input. Example: "MP4" lowers to "mp4" and
     * gives 1, while "zip" gives -1. No extension appears in two lists, so the order of the checks
     * does not change the result.
     */
    public static int getFileTypeCode(String extension) {
        int code = -1;
        if (!TextUtils.isEmpty(extension)) {
            // Locale.ENGLISH keeps the lowering stable under locales with special casing rules,
            // such as Turkish dotted and dotless i.
            String lower = extension.toLowerCase(Locale.ENGLISH);
            if (CloudUtils.VIDEO_EXTENSION_LIST.contains(lower)) {
                code = 1;
            } else if (CloudUtils.AUDIO_EXTENSION_LIST.contains(lower)) {
                code = 2;
            } else if (CloudUtils.IMAGE_EXTENSION_LIST.contains(lower)) {
                code = 3;
            } else if (CloudUtils.DOC_EXTENSION_LIST.contains(lower)) {
                code = 4;
            } else if (CloudUtils.APK_EXTENSION_LIST.contains(lower)) {
                code = 5;
            } else if (CloudUtils.WEB_EXTENSION_LIST.contains(lower)) {
                code = 6;
            }
        }
        return code;
    }

    public static SharedPreferences getPrefsForUser(Context context, String userId) {
        return CloudUtils.getPrefsForUser(context, userId, false);
    }

    /**
     * The file is named after the package name plus "." plus userId, so each user id gets its own
     * preferences file; for user "42" that is "<package>.42".
     */
    public static SharedPreferences getPrefsForUser(Context context, String userId, boolean multiProcess) {
        return CloudUtils.openPrefs(context, multiProcess, context.getPackageName() + "." + userId);
    }

    // MODE_MULTI_PROCESS is available from API level 11.
    private static SharedPreferences openPrefs(Context context, boolean multiProcess, String name) {
        return multiProcess ? context.getSharedPreferences(name, BrowserConfig.sdkInt >= 11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Always asks for multi-process mode where the platform has it, under the package name plus
     * "_preferences".
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return CloudUtils.openPrefs(context, true, context.getPackageName() + "_preferences");
    }

    public static SharedPreferences getStatsPrefs(Context context, boolean multiProcess) {
        return CloudUtils.openPrefs(context, multiProcess, context.getPackageName() + "_stats");
    }

    /**
     * Posts a notification whose request code and id are both usndKey.hashCode(). A later call
     * with the same key therefore replaces the earlier notification and, through
     * FLAG_UPDATE_CURRENT, the extras of its pending intent. Tapping it starts MxBrowserActivity
     * in a new task with the given action plus "usnd" and "content" extras. A null usndKey fails
     * at hashCode.
     */
    public static void showSyncNotification(Context context, String content, String action, String usndKey) {
        String log = "usnd.key=" + usndKey + ",content=" + content;
        int hashCode = usndKey.hashCode();
        Intent intent = new Intent(context, MxBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        intent.putExtra("usnd", usndKey);
        intent.putExtra("content", content);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, hashCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notify(context, hashCode, content, content, pendingIntent);
    }

    /**
     * This uses its notification id as the request code and as the notification id, and opens the
     * browser with "fromStorage" set to true.
     */
    public static void showDsndStorageNotification(Context context, String content) {
        Intent intent = new Intent(context, MxBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.mx.syremex.cloud.dsnd");
        intent.putExtra("fromStorage", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2131558422, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notify(context, 2131558422, context.getText(2131558422), content, pendingIntent);
    }

    /**
     * This uses request code 0 and the dsnd action. Its extras carry the message and
     * "from_storage" set to false.
     */
    public static void showDsndNotification(Context context, String content, String message) {
        Intent intent = new Intent(context, MxBrowserActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.mx.syremex.cloud.dsnd");
        intent.putExtra("dsnd", message);
        intent.putExtra("from_storage", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification id is fixed, so each new dsnd notification replaces the last one.
        // Request code 0 with FLAG_UPDATE_CURRENT makes the shared pending intent carry only the
        // latest message.
        notify(context, 2130837893, context.getText(2131558422), content, pendingIntent);
    }

    private static void notify(Context context, int id, CharSequence ticker, CharSequence content,
            PendingIntent pendingIntent) {
        // setAutoCancel removes the notification from the shade once it is tapped.
        Notification notification = new Notification.Builder(context).setSmallIcon(2130837893).setTicker(ticker)
                .setContentTitle(context.getText(2131558422)).setContentText(content)
                .setContentIntent(pendingIntent).setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService("notification")).notify(id, notification);
    }

    /**
     * Only -15, the code checkFile returns for an empty or missing path, shows a toast; any other
     * code does nothing.
     */
    public static void showErrorToast(Context context, int code) {
        if (-15 == code) {
            Toast.makeText(context, 2131559326, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the decimal text of the hash of "usnd" plus userId, which can begin with "-" because
     * String.hashCode may be negative. Equal ids always give equal keys, and SyncMessageHelper
     * uses the result as the per-sender preference key.
     */
    public static String getUsndKey(String userId) {
        return "" + ("usnd" + userId).hashCode();
    }

    /**
     * Gives the same result as getUsndKey.
     */
    public static String hashKey(String userId) {
        return getUsndKey(userId);
    }

    public static SharedPreferences getAppPrefs(Context context) {
        return getDefaultPrefs(context);
    }

    // Returns -15 when the path is empty or the file does not exist.
    public static int checkFile(String path) {
        return TextUtils.isEmpty(path) || !new File(path).exists() ? -15 : 0;
    }
}
