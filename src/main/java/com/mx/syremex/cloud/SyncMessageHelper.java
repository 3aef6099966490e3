/*
 * Turns incoming sync messages into notification summaries and keeps their tallies.
 * handleSyncMessage sends a "dsnd" message to the open browser as a broadcast or, when the browser
 * is not in front, through handleDsndMessage into a notification. The dsnd and usnd handlers save
 * every body to a per-user preferences file and count same-type messages, switching a count to -1
 * once types or, for dsnd, sending devices differ. The tallies live in fields of one lazily made
 * instance; the stored preference is what outlasts the process.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.BroadcastRegistry;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncMessageHelper {
    private static SyncMessageHelper sInstance;
    /**
     * Holds {"body": [...]} with every dsnd body since the last reset; the same text is saved
     * under "dsnd".
     */
    private JSONObject dsndMessages = new JSONObject();
    /**
     * Counts dsnd messages of one type, or holds -1 once a second type arrives; deviceCount does
     * the same for sending devices.
     */
    private int dsndCount = 0;
    private int deviceCount = 0;
    /**
     * Type and device of the first dsnd message after a reset; each later message is compared with
     * them.
     */
    private String dsndType = "";
    private String dsndDevice = "";
    private HashMap<String, MessageBatch> usndBatches = new HashMap<>();

    private SyncMessageHelper() {
    }

    public static SyncMessageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SyncMessageHelper();
        }
        return sInstance;
    }

    public final void handleSyncMessage(Context context, JSONObject message) {
        if (message != null) {
            try {
                // A missing "app_id" throws JSONException, which the catch below prints, so
                // nothing else happens for that message.
                String appId = message.getString("app_id");
                if (!TextUtils.isEmpty(appId)) {
                    AppUtils.playSound(context, 2131165187);
                    if ("dsnd".equals(appId)) {
                        // When the browser activity is on screen, the raw JSON goes out as a
                        // broadcast and no tally is kept; otherwise the message is counted and
                        // shown as a notification.
                        if (AppUtils.isAppInForeground(context, context.getPackageName())
                                && AppUtils.isTopActivity(context, MxBrowserActivity.class.getName())) {
                            String log = "SyncMessageHelper---parseLanSyncMessage----forground---mes: "
                                    + message.toString();
                            Intent intent = new Intent("com.mx.syremex.cloud.dsnd");
                            intent.putExtra("dsnd", message.toString());
                            intent.putExtra("from_storage", false);
                            BroadcastRegistry.getInstance().broadcast(intent);
                        } else {
                            String log = "SyncMessageHelper---parseLanSyncMessage---background----mes: "
                                    + message.toString();
                            String body = message.toString();
                            AccountManager.getInstance();
                            CloudUtils.showDsndNotification(context,
                                    handleDsndMessage(context, body, AccountManager.getUserId()), message.toString());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends body to the sender's batch when both a stored value under the sender's usnd key and
     * an in-memory batch exist; otherwise it starts a new batch in the map. A batch at count 2
     * with owner "text" goes to 3 on another text message, to -1 on an image, and stays -1 after
     * that. The batch's messages are saved as a JSON array under that key, and the result is a
     * sender title followed by the count text.
     */
    public final String handleUsndMessage(Context context, String body, String userId) throws JSONException {
        SharedPreferences preferences = CloudUtils.getPrefsForUser(context, userId, true);
        UsndObject usnd = new UsndObject(body);
        String key = CloudUtils.getUsndKey(usnd.senderUserId);
        MessageBatch existing = usndBatches.get(usnd.senderUserId);
        MessageBatch batch;
        // An empty stored value, or no batch in memory such as after a restart, starts a fresh
        // batch, and the save below then overwrites earlier stored messages for that sender.
        if (!preferences.getString(key, "").equals("") && existing != null) {
            batch = usndBatches.get(usnd.senderUserId);
            String type = usnd.type;
            JSONObject object = new JSONObject(body);
            batch.messages.put(object);
            if (batch.count != -1 && batch.owner.equals(type)) {
                batch.count++;
            } else {
                batch.count = -1;
            }
        } else {
            batch = new MessageBatch(usnd.type, new JSONObject(body));
            usndBatches.put(usnd.senderUserId, batch);
        }
        String log = "usnd.file.id=" + usnd.senderUserId + "usnd.file.value" + batch.messages.toString();
        preferences.edit().putString(key, batch.messages.toString()).commit();
        String title = context.getString(2131559324, usnd.senderUserId) + "  ";
        return title + buildCountText(context, batch.count, batch.owner, "usnd");
    }

    public final String handleDsndMessage(Context context, String body, String userId) throws JSONException {
        String log = "checkViewMessage is working  body: " + body + " userId: " + userId;
        SharedPreferences preferences = CloudUtils.getPrefsForUser(context, userId, true);
        String stored = preferences.getString("dsnd", "");
        String storedLog = "dsnd: " + stored;
        // An empty stored "dsnd" value marks a fresh start, so every in-memory tally is reset.
        // Clearing that preference is what restarts the counts. Stored bodies with no tally in
        // memory (a new process) are counted again first, so none is lost.
        if (stored.equals("")) {
            dsndMessages = new JSONObject();
            dsndMessages.put("body", new JSONArray());
            dsndCount = 0;
            deviceCount = 0;
            dsndType = "";
            dsndDevice = "";
        } else if (!dsndMessages.has("body")) {
            // The stored "dsnd" is cleared before replaying, so the first replayed call takes the
            // reset branch and rebuilds the tallies from the stored bodies in order. Later replays
            // find "body" in memory and only append.
            JSONArray storedBodies = new JSONObject(stored).getJSONArray("body");
            preferences.edit().putString("dsnd", "").commit();
            for (int i = 0; i < storedBodies.length(); i++) {
                handleDsndMessage(context, storedBodies.getString(i), userId);
            }
        }
        DsndObject dsnd = new DsndObject(body);
        if (dsndType.equals("")) {
            dsndType = dsnd.type;
        }
        if (dsndDevice.equals("")) {
            dsndDevice = dsnd.fromDevice;
        }
        // Example: after a reset, text then text gives dsndCount 1 then 2; a following image sets
        // -1, which stays until the next reset.
        if (dsndCount != -1 && dsndType.equals(dsnd.type)) {
            dsndCount++;
        } else {
            dsndCount = -1;
        }
        if (deviceCount != -1 && dsndDevice.equals(dsnd.fromDevice)) {
            deviceCount++;
        } else {
            deviceCount = -1;
        }
        JSONArray array = new JSONArray();
        if (dsndMessages.has("body")) {
            array = dsndMessages.getJSONArray("body");
        }
        array.put(body);
        dsndMessages.put("body", array);
        // The whole tally, including any bodies replayed above, is saved back so a later process
        // can rebuild it.
        preferences.edit().putString("dsnd", dsndMessages.toString()).commit();
        return buildCountText(context, dsndCount, dsndType, "dsnd")
                + buildDeviceText(context, deviceCount, dsndDevice, userId);
    }

    // A count of -1 means the messages came from more than one device.
    private static String buildDeviceText(Context context, int count, String deviceId, String userId) {
        String text;
        if (count == -1) {
            text = context.getString(2131559300);
        } else {
            String deviceName;
            try {
                // An unresolved device, where the lookup returns the id unchanged, or a JSON
                // failure that falls back to the id, shows the fixed string below instead of the
                // raw id.
                deviceName = CloudUtils.resolveDeviceAddress(deviceId,
                        CloudUtils.getPrefsForUser(context, userId).getString("pref_device_info", ""));
            } catch (JSONException e) {
                e.printStackTrace();
                deviceName = deviceId;
            }
            text = context.getString(2131559299,
                    deviceName.equals(deviceId) ? context.getString(2131559301) : deviceName);
        }
        return text;
    }

    // A count of -1 means the messages are of mixed types.
    private static String buildCountText(Context context, int count, String type, String appId) {
        String text = "";
        // Types other than text, image and link, plus file for usnd, give an empty string, as does
        // an app id other than dsnd or usnd.
        if ("dsnd".equals(appId)) {
            if (count == -1) {
                text = context.getString(2131559298);
            } else if (type.equals("text")) {
                text = context.getString(2131559295, Integer.valueOf(count));
            } else if (type.equals("image")) {
                text = context.getString(2131559296, Integer.valueOf(count));
            } else if (type.equals("link")) {
                text = context.getString(2131559297, Integer.valueOf(count));
            }
        } else if ("usnd".equals(appId)) {
            if (count == -1) {
                text = context.getString(2131559356);
            } else if (type.equals("text")) {
                text = context.getString(2131559357, Integer.valueOf(count));
            } else if (type.equals("image")) {
                text = context.getString(2131559358, Integer.valueOf(count));
            } else if (type.equals("link")) {
                text = context.getString(2131559359, Integer.valueOf(count));
            } else if (type.equals("file")) {
                text = context.getString(2131559360, Integer.valueOf(count));
            }
        }
        return text;
    }
}
