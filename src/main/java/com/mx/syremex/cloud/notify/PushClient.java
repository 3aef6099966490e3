/*
 * Keeps one WebSocket connection to the push server per process and drives its life cycle on two
 * handler threads. The worker thread runs reconnects, bind requests and receipts, and the heart
 * thread runs heartbeats. After onOpen a ClientBinding frame is sent, and a successful
 * ClientBinding result sets clientBound and starts heartbeats every heartbeatInterval seconds.
 * Incoming frames are dispatched by protocol: results update bind state, new broadcasts are
 * acknowledged and possibly run later, and sync messages go to the filter or to handleSyncMessage.
 * Any received frame cancels the pending reconnect, bind and heartbeat timeout. A close or a
 * heartbeat timeout schedules a reconnect, and the flags and timestamps are read and written
 * directly by the handler classes.
 */
package com.mx.syremex.cloud.notify;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.cloud.CloudAuth;
import com.mx.syremex.cloud.CloudDeviceManager;
import com.mx.syremex.cloud.CloudResponse;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.cloud.SyncMessageHelper;
import com.mx.syremex.cloud.UsndObject;
import com.mx.syremex.navigation.PromotionManager;
import com.mx.syremex.navigation.reader.ReaderManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.common.ReflectionException;
import com.mx.common.ReflectionUtil;
import com.mx.braretro.BackgroundExecutor;
import com.mx.trace.ExceptionHandler;

import java.net.URI;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushClient extends org.java_websocket.client.WebSocketClient {

    /**
     * 心跳
     */
    private final int MSG_HEARTBEAT = 0;

    /**
     * 心跳超时处理
     */
    private final int MSG_HEARTBEAT_TIMEOUT = 1;

    /**
     * Must match the case 2 that ReconnectHandler handles, as the heartbeat constants match
     * HeartbeatHandler's cases 0 and 1.
     */
    private final int MSG_RECONNECT = 2;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static PushClient instance = null;

    /**
     * When set, it sees every SyncMessage payload first and can claim it.
     */
    private SyncMessageFilter syncFilter;

    private Handler reconnectHandler = null;
    private Handler heartbeatHandler = null;
    /**
     * One shared instance, so removeCallbacks in cancelReconnect can drop a queued bind.
     */
    private Runnable bindRunnable;

    private HandlerThread workerThread = new HandlerThread("worker");
    private HandlerThread heartThread = new HandlerThread("heart");

    /**
     * ws 当前状态
     */
    boolean connected;
    /**
     * True only while BindRunnable is inside its send; a ClientBinding result, onClose and onError
     * also clear it.
     */
    boolean binding = false;
    /**
     * Set only by a ClientBinding result with code "0"; cleared by failures, unbind, close and
     * error.
     */
    boolean clientBound;
    /**
     * ws 绑定时间
     */
    long lastBindTime = 0L;
    /**
     * 心跳间隔（秒），默认值为 2 mins。
     */
    int heartbeatInterval = 120;
    /**
     * Milliseconds of the last heartbeat send; values of 0 or less turn off HeartbeatHandler's
     * timing checks.
     */
    long lastHeartbeatTime = 0L;
    /**
     * Delay in milliseconds before reconnecting after onClose.
     */
    private final int reconnectDelay = 30000;

    /**
     * 3 分钟心跳超时
     */
    private final int heartbeatTimeout = 180000;

    /**
     * Supplies userId and hashKey for binding; null disables BindRunnable and the dsnd branch.
     */
    CloudAuth user;

    public Context context;

    /**
     * How many onError calls may still trigger a heartbeat retry; onOpen and onClose reset it to
     * 3.
     */
    private int retryCount = 3;

    /**
     * New instance.
     */
    private PushClient(Context context) {
        // Both handler threads are started here, so their loopers exist before any socket callback
        // can post to them.
        super(URI.create("ws://push-s.example"), new org.java_websocket.drafts.Draft_6455());
        this.context = context;
        workerThread.start();
        reconnectHandler = new ReconnectHandler(this, workerThread.getLooper());

        heartThread.start();
        heartbeatHandler = new HeartbeatHandler(this, heartThread.getLooper());
        // Raises the heart thread's priority by thread id, in addition to the priority that
        // HeartbeatHandler sets on each heartbeat.
        Process.setThreadPriority(heartThread.getThreadId(), -17);

        bindRunnable = new BindRunnable(this);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static final PushClient getInstance(Context context) {
        if (null == instance) {
            instance = new PushClient(context);
            ExceptionHandler.register(context);
        }
        return instance;
    }

    public final void setUser(CloudAuth user) {
        this.user = user;
    }

    @Override
    public void onOpen(org.java_websocket.handshake.ServerHandshake handshakedata) {
        String log =
                "connection on open handshake status=" + handshakedata.getHttpStatus() + ",status msg=" + handshakedata.getHttpStatusMessage();
        connected = true;
        // Removes any pending reconnect, queued bind and heartbeat timeout before posting a fresh
        // bind.
        cancelReconnect();
        postBind();
        retryCount = 3;
    }

    /**
     * 尽快执行bind 操作
     */
    public final void postBind() {
        // Put at the front of the worker queue, so the bind runs before any reconnect or receipt
        // already waiting there.
        reconnectHandler.postAtFrontOfQueue(bindRunnable);
    }

    /**
     * Picks a step from the bind state. If bound, it sends a heartbeat at once. If a bind began
     * less than 30 s ago and is still flagged, it sends a heartbeat in 30 s. Otherwise it binds
     * now.
     */
    public final void scheduleBind() {
        if (clientBound) {
            scheduleHeartbeat(0);
        } else if (binding && (System.currentTimeMillis() - lastBindTime < 30 * 1000L)) {
            // 正在绑定中，30s 后发送心跳
            scheduleHeartbeat(30);
        } else {
            postBind();//立即建立bind关系
        }
    }

    /**
     * Sends a ClientBinding frame with user_id "0" to detach this client, then drops local state
     * whether or not the send succeeded.
     */
    public final void unbind() {
        String userId = AccountManager.getInstance().getAuthToken();
        // Falls back to the current user's hashKey when the account has no auth token.
        if (userId.equals("") && null != this.user) {
            userId = this.user.hashKey;
        }
        String client_id = "0";
        String unbindData = buildClientBinding(client_id, userId);
        if (unbindData != null) {
            String log = "unbindData is : " + unbindData;
            try {
                send(unbindData);
            } catch (Exception ex) {
                String log2 = "" + ex.getMessage();
            }
        }

        connected = false;
        clientBound = false;
        stopHeartbeat();
    }

    @Override
    public void onMessage(String message) {
        String logMsg = "onMessage: mes: " + message;
        // Any frame, even an empty one, counts as proof the link is alive and clears the heartbeat
        // timeout.
        cancelReconnect();
        if (TextUtils.isEmpty(message)) {
            return;
        }

        try {
            if (!TextUtils.isEmpty(message)) {
                JSONObject mobj = new JSONObject(message);
                // Frames without both protocol and data are ignored.
                if (mobj.has("protocol") && mobj.has("data")) {
                    JSONObject data = mobj.getJSONObject("data");
                    String logData = "onReceive message: " + data + " pid: " + Process.myPid();
                    String protocol = mobj.getString("protocol");
                    if ("ResultNotify".equals(protocol)) {
                        CloudResponse res = new CloudResponse(data);
                        String log = "parseResultNotifyMessage datajson： " + data + " time : " + AppUtils.getCurrentTime();
                        if ("ClientBinding".equals(res.request)) {
                            // Result code "0" means success; on success the first heartbeat is
                            // scheduled one full interval later.
                            if (String.valueOf(0).equals(res.code)) {
                                clientBound = true;//设置bind状态成功
                                scheduleHeartbeat(heartbeatInterval);//预定心跳
                            } else {
                                clientBound = false;
                            }
                            binding = false;//bind 已经完成
                        } else if ("HeartBeat".equals(res.request)) {
                            // A rejected heartbeat means the server lost the binding, so a rebind
                            // is queued at the front of the worker queue.
                            if (!String.valueOf(0).equals(res.code)) {
                                clientBound = false;
                                postBind();
                            }
                        }
                    }

                    else if ("HeartBeatInterval".equals(protocol)) {
                        if (data.has("interval")) {
                        }

                    } else if ("BroadcastMessage".equals(protocol)) {
                        String logBroadcast = "parseBroadcastMessage: " + data.toString() +
                                ",setting show notify=" + BrowserPreferences.getInstance().isPushNotifyEnabled();

                        try {
                            BroadcastMessageInfo info = new BroadcastMessageInfo(data);
                            //判断消息是否已经被处理过,没有处理过才进行业务处理
                            if (BroadcastMessageCache.getInstance().addIfNew(info)) {
                                String msgType = info.msgType;
                                //判断消息类型，如果是adpromotion或rsspromotion则进行业务处理
                                if ("adpromotion".equals(msgType)) {
                                    if (PromotionManager.checkNotifyTime(
                                            context, info)) {
                                        // Runs only if PromotionManager accepts the notify time
                                        // now; handlePushBroadcast checks again when the delayed
                                        // task runs.
                                        scheduleBroadcast(info);
                                    }
                                } else if ("rsspromotion".equals(msgType)) {
                                    if (PromotionManager.shouldNotifyPushRss(context, info)) {
                                        scheduleBroadcast(info);
                                    }
                                } else {
                                    //其他消息，暂时不处理
                                    info.dealFlag = 1;
                                    info.dealDesc = "Glad to hear from you~";
                                }
                                // 回执
                                sendReceipt(info);
                            }
                        } catch (Exception ex) {
                            String log = ex.getMessage();
                        }

                    } else if ("SyncMessage".equals(protocol)) {
                        // 同步消息的处理
                        if (null != syncFilter) {
                            // A filter that returns true has consumed the payload, and the
                            // client's own handling is skipped.
                            if (!syncFilter.handlesMessage(data.toString())) {
                                handleSyncMessage(data);
                            }
                        } else {
                            handleSyncMessage(data);
                        }
                    }
                }
            }
        } catch (JSONException ex){
            String log2 = "" + ex.getMessage();
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        String log = "onClose code: " + code + " reason: " + reason + " remote: " + remote;
        binding = false;
        clientBound = false;
        connected = false;
        stopHeartbeat();
        // The 30 s reconnect replaces any pending one, and the counters start again from 3.
        scheduleReconnect(reconnectDelay);
        retryCount = 3;
    }

    @Override
    public void onError(Exception ex) {
        String log = "onError " + ex.getMessage();
        clientBound = false;
        binding = false;
        // For example, three errors in a row each queue a heartbeat in 20 s. A fourth error does
        // nothing until onOpen or onClose resets the count.
        if (retryCount > 0) {
            retryCount--;
            scheduleHeartbeat(20);
        }
    }

    /**
     * 重连
     *
     */
    void scheduleReconnect(long delayMills) {
        reconnectHandler.removeMessages(MSG_RECONNECT);//先清空
        reconnectHandler.sendEmptyMessageDelayed(MSG_RECONNECT, delayMills);
    }

    private void cancelReconnect() {
        // -1 makes scheduleBind's 30-second check treat no bind as recent.
        lastBindTime = -1;
        reconnectHandler.removeMessages(MSG_RECONNECT);//先清空
        reconnectHandler.removeCallbacks(bindRunnable);
        heartbeatHandler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
    }

    /**
     * 抛送心跳
     */
    void scheduleHeartbeat(int seconds) {
        //先清空
        heartbeatHandler.removeMessages(MSG_HEARTBEAT);
        heartbeatHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT, seconds * 1000);
    }

    final void stopHeartbeat() {
        // -1 disables HeartbeatHandler's timing checks until the next send. The pending timeout
        // message is left in place.
        lastHeartbeatTime = -1;
        heartbeatHandler.removeMessages(MSG_HEARTBEAT);
    }

    /**
     * 发送更新广播消息处理是否成功
     */
    public void sendReceipt(BroadcastMessageInfo info) {
        // The message object serves as the token. Earlier receipts for the same message are
        // cancelled, and an uptime of 0 is already past, so the new one runs when the worker
        // looper reaches it.
        reconnectHandler.removeCallbacksAndMessages(info);
        reconnectHandler.postAtTime(new ReceiptRunnable(this, info), info, 0);
    }

    public void report(BroadcastMessageInfo info) {
        sendReceipt(info);
    }

    /**
     * Returns the frame as a string, or null if anything throws while it is built.
     */
    public static String buildClientBinding(String userId, String authToken) {
        try {
            JSONObject bundle = new JSONObject();
            bundle.put("protocol", "ClientBinding");
            bundle.put("version", 3);
            JSONObject _bundle = new JSONObject();
            _bundle.put("_imei", BrowserConfig.imei);
            _bundle.put("device_id", CloudUtils.currentChannel());
            JSONArray array = new JSONArray();
            JSONObject appinfo = new JSONObject();
            appinfo.put("user_id", userId);
            appinfo.put("auth_token", authToken);
            JSONArray app_list = new JSONArray();
            app_list.put("dsnd");
            app_list.put("dmgt");
            app_list.put("tbsc");
            app_list.put("disk");
            app_list.put("usnd");
            appinfo.put("app_list", app_list);
            //client info
            int pid = Process.myPid();
            // The pid is appended to the device IMEI, so each process gets its own client id.
            appinfo.put("client_id", BrowserConfig.imei + pid);
            appinfo.put("client_type", BrowserConfig.productCode);
            appinfo.put("client_language", BrowserConfig.language + "_"
                    + BrowserConfig.country);
            appinfo.put("client_version", BrowserConfig.appVersionName);
            appinfo.put("client_pn", BrowserConfig.channelId);
            appinfo.put("client_location", "Beijing");
            array.put(appinfo);
            _bundle.put("client_list", array);
            bundle.put("data", _bundle);
            String data = bundle.toString();
            return data;
        } catch (JSONException ex) {
            String msg = "" + ex.getMessage();
        } catch (Exception ex) {
            String msg = "" + ex.getMessage();
        }
        return null;
    }

    /**
     * 构建心跳消息
     * @return
     */
    public final String buildHeartbeat() {
        try {
            JSONObject bundle = new JSONObject();
            bundle.put("protocol", "HeartBeat");
            bundle.put("version", 3);
            JSONObject _bundle = new JSONObject();
            // Reports the client's current interval in seconds and asks the server to echo, which
            // produces the HeartBeat result checked in onMessage.
            _bundle.put("interval", heartbeatInterval);
            _bundle.put("echo", true);
            bundle.put("data", _bundle);
            String data = bundle.toString();
            return data;
        } catch (JSONException ex) {
            String msg = "" + ex.getMessage();
        }
        return null;
    }

    public final int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    private void scheduleBroadcast(BroadcastMessageInfo info) {
        long delay = 0;
        // For example, info.delay = 60 gives nextInt(60) in 0..59, so the task starts between 0
        // and 59000 ms later. A delay of 0 or less starts it at once.
        if (info.delay > 0) {
            Random rand = new Random();
            delay = rand.nextInt(info.delay) * 1000;
        }
        Runnable r_broadcast = new BroadcastRunnable(this, info);
        Runnable r_task = new TaskRunnable(this, r_broadcast);
        // BackgroundExecutor holds the delay, then TaskRunnable moves the broadcast onto
        // TaskExecutor to run.
        BackgroundExecutor.getInstance().postDelayed(r_task, delay);
        String log =
                info.msgType + " task should starts at " + delay / 1000 + " seconds later........";
    }

    /**
     * Repeats the type and time checks from onMessage, because conditions may have changed during
     * the random delay.
     */
    protected final void handlePushBroadcast(BroadcastMessageInfo info) {
        String msgType = info.msgType;
        String log = "handlePushBroadcast msgtype=" + msgType + ",content=" + info.msgContent;
        //判断消息类型，如果是adpromotion或rsspromotion则进行业务处理
        if ("adpromotion".equals(msgType)) {
            if (PromotionManager.checkNotifyTime(context, info)) {
                PromotionManager.getInstance(context).handlePushMessage(info);
            }
        } else if ("rsspromotion".equals(msgType)) {
            if (PromotionManager.shouldNotifyPushRss(context, info)) {
                ReaderManager.getInstance(context).fetchHotNews(info);
            }
        }
    }

    private void handleSyncMessage(JSONObject msgJsonObj) {
        if (null != msgJsonObj) {
            String log = "parseSyncMessageInPushServiceProgress " + msgJsonObj;
            try {
                // getString throws JSONException when app_id or message is missing, and the outer
                // catch then drops the whole message.
                String appId = msgJsonObj.getString("app_id");
                if (!TextUtils.isEmpty(appId)) {
                    String objMessage = msgJsonObj.getString("message");
                    JSONObject jsonObject = new JSONObject(objMessage);
                    String action = jsonObject.getString("action");
                    // storage_changed actions are ignored for every app id that is not empty.
                    if (action.equals("storage_changed")) {
                        return;
                    }
                }
                String msg_id = "";
                if ("usnd".equals(appId)) {
                    AppUtils.playSound(context, 2131165187);
                    UsndObject usndObject = new UsndObject(msgJsonObj);
                    String usndContentMsg =
                            SyncMessageHelper.getInstance().handleUsndMessage(context, msgJsonObj.toString(),
                                    user.userId);
                    msg_id = CloudUtils.hashKey(usndObject.senderUserId);

                    CloudUtils.showSyncNotification(context, usndContentMsg,
                            "com.mx.syremex.cloud.usnd", msg_id);

                } else if ("dmgt".equals(appId)) {
                    //设备控制DMGT
                    if (BrowserConfig.getInstance().isContextNull()) {
                        BrowserConfig.getInstance().init(context);
                    }
                    // 刷新设备
                    CloudDeviceManager.getInstance(context).refreshDeviceInfo();
                } else if ("dsnd".equals(appId)) {
                    String log001 = "parseSyncMessage: device message   mUser: " + user;
                    // The sound plays before the null-user check, so it plays even when no
                    // notification follows.
                    AppUtils.playSound(context.getApplicationContext(),
                            2131165187);
                    if (user == null) {
                        return;
                    }
                    try {
                        String notificationMessageContent =
                                SyncMessageHelper.getInstance().handleDsndMessage(context, msgJsonObj.toString(),
                                        user.userId);
                        String log1 =
                                "MxPushWebSocketClient-----parseSyncMessage: device message   content: "
                                        + notificationMessageContent;
                        CloudUtils.showDsndStorageNotification(context, notificationMessageContent);
                    } catch (JSONException ex) {
                    }

                } else if ("tbsc".equals(appId)) {
                    //暂时不处理
                }
            } catch (JSONException ex) {
                String msg = ex.getMessage();
            } catch (NullPointerException ex) {
                String msg = ex.getMessage();
            }
        }
    }

    /**
     * 设置同步消息过滤器
     */
    public final void setSyncFilter(SyncMessageFilter filter) {
        syncFilter = filter;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isClientBound() {
        return clientBound;
    }

    /**
     * Reads the library's private writeThread field by reflection and treats any non-null value as
     * a running client. It returns false if the reflection fails.
     */
    public boolean isRunning() {
        boolean running = false;
        try {
            Object obj = ReflectionUtil.getFieldValue(org.java_websocket.client.WebSocketClient.class, this, "writeThread");
            if (obj != null) {
                running = true;
            }
        } catch (ReflectionException ex) {
            ex.printStackTrace();
        }
        String log = "isRunning running=" + running;
        return running;
    }
}
