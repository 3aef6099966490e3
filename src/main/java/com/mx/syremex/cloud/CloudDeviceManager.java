/*
 * Keeps a per-user cache of the user's cloud devices and keeps it in step with a device server.
 * The constructor loads the JSON cached in per-user prefs through applyDeviceInfo and registers
 * for the refresh action. requestRefresh queues a BindTask, which calls refreshDeviceInfo. That
 * calls fetchDeviceList, which rebinds this device when its stored IP or port changed, posts a
 * status request and then applies and persists the reply. postData updates lastPostSucceeded on
 * every post, and hasDevices and getDeviceList read it to decide whether to queue another refresh.
 */
package com.mx.syremex.cloud;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.TextPostClient;
import com.mx.common.CredentialValidator;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.TaskExecutor;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudDeviceManager implements ActionReceiver {


  static {
    // Force Java to use IPv4 stack instead of IPv6.
    System.setProperty("java.net.preferIPv4Stack", "true");
    // System properties are global to the process, so every part of the app sees this setting, not
    // just this class.
    System.setProperty("java.net.preferIPv6Addresses", "false");
  }

  private static final String TAG = CloudDeviceManager.class.getSimpleName();

  /**
   * volatile lets the unsynchronized first check in getInstance see a fully built instance.
   */
  private static volatile CloudDeviceManager instance;

  /**
   * Starts false, so the first hasDevices or getDeviceList call queues a refresh. It records only
   * whether the last post threw an exception, not whether the server accepted it.
   */
  private boolean lastPostSucceeded = false;

  private Context appContext;
  private Map<String, DeviceObject> deviceMap;    //设备对象缓存map
  /**
   * Set only when a parsed entry's deviceId equals CloudUtils.currentChannel(). That entry is
   * never added to deviceMap, so device lists and lookups leave out this device.
   */
  private DeviceObject currentDevice = null;          //当前设备对象缓存

  /**
   * Receives the raw device JSON after each non-empty applyDeviceInfo.
   */
  private StringCallback listener;

  private CloudDeviceManager(Context context) {
    appContext = context;
    // background refreshes fill it while the send screen lists it
    deviceMap = Collections.synchronizedMap(new HashMap<String, DeviceObject>());

    // deviceMap is cleared before parsing, so a corrupt cached string leaves the map empty or
    // partly filled. The exception is only logged. A missing self entry makes applyDeviceInfo post
    // a bind on whichever thread first calls getInstance.
    try {
      AccountManager.getInstance();
      applyDeviceInfo(CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId()).getString("pref_device_info", ""));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    try {
      BroadcastRegistry.getInstance().register("com.mx.syremex.cloud.dmgt", this);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  /**
   * Only the context from the first call is kept. Later arguments are ignored.
   */
  public static CloudDeviceManager getInstance(Context context) {
    if (instance == null) {
      synchronized (CloudDeviceManager.class) {
        if (instance == null) {
          instance = new CloudDeviceManager(context);
        }
      }
    }

    return instance;
  }

  /**
   * An empty string changes nothing and does not call the listener. Online entries are read first
   * and offline entries second, so an id listed in both ends up stored with the offline flag.
   * getJSONObject throws, outside the inner try, when an array element is not an object.
   */
  private void applyDeviceInfo(String deviceInfo) throws JSONException {
    if (!TextUtils.isEmpty(deviceInfo)) {
      deviceMap.clear();
      JSONObject deviceInfoObj = new JSONObject(deviceInfo);
      if (deviceInfoObj.has("device_online")) {
        JSONArray devices = null;
        try {
          devices = deviceInfoObj.getJSONArray("device_online");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (devices != null) {
          for (int i = 0; i < devices.length(); i++) {
            DeviceObject device = new DeviceObject(devices.getJSONObject(i).toString(), true);
            if (device.deviceId.equals(CloudUtils.currentChannel())) {
              this.currentDevice = device;
            } else {
              deviceMap.put(device.deviceId, device);
            }
          }
        }
      }
      if (deviceInfoObj.has("device_offline")) {
        JSONArray devices = null;
        try {
          devices = deviceInfoObj.getJSONArray("device_offline");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        if (devices != null) {
          for (int i = 0; i < devices.length(); i++) {
            DeviceObject device = new DeviceObject(devices.getJSONObject(i).toString(), false);
            if (device.deviceId.equals(CloudUtils.currentChannel())) {
              this.currentDevice = device;
            } else {
              deviceMap.put(device.deviceId, device);
            }
          }
        }
      }

      //没有找到自己的设备信息，重新绑定自己
      if (currentDevice == null) {
        // not found myself , bind self again
        bindDevice();
      }

      if(listener != null) {
        listener.onResult(deviceInfo);
      }
    }
  }

  public final void setListener(StringCallback listener) {
    this.listener = listener;
  }

  //绑定设备
  private boolean bindDevice() {
    // The reply decides the outcome. Parseable JSON with any "result" key counts as an error.
    // Parseable JSON without that key counts as bound. A null, empty or unparseable reply leaves
    // bound false. For example, {"result":5,"message":"x"} gives false, and {} gives true.
    boolean bound = false;
    final JSONObject bindDataObj = buildBindData();    //生成设备绑定信息

    AccountManager.getInstance();
    String bindResult = postData(
        //设备绑定url
        "https://device-u.example/device/bind/" + AccountManager.getUserId(),
        bindDataObj.toString());

    if (bindResult != null && !bindResult.equals("")) {
      JSONObject errorObj = null;

      try {
        errorObj = new JSONObject(bindResult);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      if (errorObj != null && errorObj.has("result")) {
        bound = false;
        try {
          int errorCode = errorObj.getInt("result");
          // getString throws when "message" is missing. The catch below logs it and bound stays
          // false.
          String errorMessage = errorObj.getString("message");

          logBindError(errorCode, errorMessage);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else if (errorObj != null) {
        bound = true;
      }
    }
    String log = "bindData=" + bindDataObj.toString() + 
                ",bindResult=" + bindResult +
                ",bound=" + bound;

    //如果绑定成功，将设备，端口等信息保存至file
    if (bound) {
      //保存ip，port信息
      final int port = bindDataObj.optInt("device_port");
      // The saved IP and port are the ones just sent, and fetchDeviceList compares against them
      // later. device_port was sent as a string, and optInt parses it back: "8080" gives 8080,
      // while a non-numeric value gives 0 and forces a rebind next time.
      final String ip = bindDataObj.optString("device_ip");
      AccountManager.getInstance();
      CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId()).edit().putString("device_ip", ip).putInt("device_port", port).commit();
    }
    return bound;
  }

  private static void logBindError(int errorCode, String errorMessage) {
    String log = "bind.errorCode=" + errorCode + 
                 ",bind.message=" + errorMessage ;
  }
  //生成设备绑定信息
  private JSONObject buildBindData() {
    // A failed put is only logged, so the caller may get a partly filled object.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("app", BrowserConfig.productCode);                  //应用名称
      jsonObject.put("device_id", CloudUtils.currentChannel());          //设备id(中心记录)channel
      jsonObject.put("device_type", "phone/android");                    //设备类型
      jsonObject.put("device_name", BrowserConfig.model);                //设备名称，android手机
      AccountManager.getInstance();
      jsonObject.put("key", AccountManager.getAuthKey());                //认证密钥
      jsonObject.put("client_version", BrowserConfig.appVersionName);    //客户端版本
      jsonObject.put("language", BrowserConfig.language);                //语言
      jsonObject.put("os_version", BrowserConfig.osRelease);             //Android 版本号
      jsonObject.put("device_ip", CredentialValidator.getLocalIpAddress());    //ip
      jsonObject.put("device_resolution", AppUtils.getScreenWidth(appContext) + "*"
          + AppUtils.getScreenHeight(appContext));                       //分辨率
      // The port goes out as a string. bindDevice converts it back with optInt.
      jsonObject.put("device_port", "" + FileSyncManager.getInstance().getLanSyncPort());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  //获取设备列表
  private String fetchDeviceList() {
    // rebind myself
    AccountManager.getInstance();
    final String previousDeviceIp = CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId()).getString("device_ip", null);
    AccountManager.getInstance();
    final int previousDevicePort = CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId()).getInt("device_port", 0);
    boolean needRebind = true;
    if (previousDeviceIp != null  && previousDevicePort != 0) {
      final int currentDevicePort = FileSyncManager.getInstance().getLanSyncPort();
      if (currentDevicePort >= 0) {
        // 端口未变且 IP 为空或未变时无需重新绑定
        if (currentDevicePort == previousDevicePort) {
          String currentDeviceIp = CredentialValidator.getLocalIpAddress();
          needRebind = !("".equals(previousDeviceIp) || previousDeviceIp.equals(currentDeviceIp));
        }
      } else {
        needRebind = false;
      }
    }

    if (needRebind) {
      bindDevice();
    }

    // Both status posts below reuse this body.
    final JSONObject bindObj = new JSONObject();
    try {
      bindObj.put("app", BrowserConfig.productCode);
      bindObj.put("device_id", CloudUtils.currentChannel());           //device_id 为自己设备id
      AccountManager.getInstance();
      bindObj.put("key", AccountManager.getAuthKey());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    AccountManager.getInstance();
    String url = "https://device-u.example/device/status/" + AccountManager.getUserId();
    AccountManager.getInstance();
    String result = postData("https://device-u.example/device/status/" + AccountManager.getUserId(), bindObj.toString());
    String log = "getDeviceList.url=" + url + 
                 ",result=" + result +
                 ",data=" + bindObj.toString();

    boolean hasNew = false;
    if (result != null) {
      try {
        // 20：需要重新绑定
        int ret = new JSONObject(result).optInt("result");
        if (20 == ret) {
          hasNew = true;
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // The persisted list and deviceMap are cleared before the rebind. The status request is
    // retried just once, and its reply is returned even if it asks for a rebind again.
    if (hasNew) {
      AccountManager.getInstance();
      CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId()).edit().remove("pref_device_info").commit();  //remove
      deviceMap.clear();
      bindDevice();
      AccountManager.getInstance();
      result = postData("https://device-u.example/device/status/" + AccountManager.getUserId(), bindObj.toString());
    }

    return result;
  }

  //以 JSON 形式 POST 数据，返回响应内容
  private String postData(String url, String data) {
    // Returns null on any exception, including timeouts. A server error body still counts as a
    // successful post.
    String result = null;
    try {
      final TextPostClient client = new TextPostClient();
      client.setContentType("application/json");
      result = client.post(url, data);
      lastPostSucceeded = true;
    } catch (SocketTimeoutException e) {
      e.printStackTrace();
      lastPostSucceeded = false;
    } catch (Exception e) {
      lastPostSucceeded = false;
      String log = "Exception,postData  url = " + url + "; data = " + data;
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public void onReceiveAction(Context context, Intent intent) {
    String log = "onReceiveAction intent = " + intent;
    if (intent.getAction() == null) {
      // 没有 action，不处理
    } else if ("com.mx.syremex.cloud.dmgt".equals(intent.getAction())) {
      requestRefresh(true);
    }
  }

  //更新设备列表信息
  public final boolean refreshDeviceInfo() {

    // boolean true, 绑定自己设备正常，且获取其它设备成功
    boolean success = false;
    // success becomes true only when the reply parses, has no "result" key and applies without
    // throwing.
    final String deviceInfo = fetchDeviceList();
    JSONObject deviceInfoObj = null;
    try {
      if(!TextUtils.isEmpty(deviceInfo)) {
        deviceInfoObj = new JSONObject(deviceInfo);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // 绑定自己设备正常，且获取其它设备成功
    if (deviceInfoObj != null && !deviceInfoObj.has("result")) {
      try {
        applyDeviceInfo(deviceInfo);
        success = true;
      } catch (JSONException e) {
        String log = "deviceInfo=" + deviceInfo;
        e.printStackTrace();
      }

      // The reply is persisted even when applyDeviceInfo threw on it.
      AccountManager.getInstance();
      CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId())
          .edit()
          .putString("pref_device_info", deviceInfo)
          .commit();
    } else {
      try {
        if (deviceInfoObj != null && deviceInfoObj.has("result")) {
          int errorCode = deviceInfoObj.getInt("result");
          String errorMessage = deviceInfoObj.getString("message");
          logBindError(errorCode, errorMessage);
        }
        
        AccountManager.getInstance();
        // Falls back to the cached list. After a code-20 retry that failed, that cache was already
        // removed, so "" is applied and nothing changes, leaving deviceMap empty.
        applyDeviceInfo(CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId())
            .getString("pref_device_info", ""));
      } catch (JSONException e) {
        String log = "deviceInfo=" + deviceInfo;
        e.printStackTrace();
      }
    }

    String log = "deviceInfoList.size=" + deviceMap.size();
    return success;
  }

  /**
   * After a failed post this queues a non-forced refresh. The count comes from the map as it is at
   * this moment.
   */
  public final boolean hasDevices() {
    if (!lastPostSucceeded) {
      requestRefresh(false);
    }
    return deviceMap.keySet().size() > 0;
  }
  
  public final boolean isLastPostSucceeded() {
    return lastPostSucceeded;
  }

  /**
   * Returns a sorted copy in DeviceObject's natural order, so the caller can change the list
   * without touching the cache. This device is never in it.
   */
  public final ArrayList<DeviceObject> getDeviceList() {
    if (!lastPostSucceeded) {
      requestRefresh(true);
    }
    ArrayList<DeviceObject> list = new ArrayList<DeviceObject>(deviceMap.values());
    Collections.sort(list);
    return list;
  }

  /**
   * Example: after a successful post that left three devices in the map, requestRefresh(false)
   * queues nothing, and requestRefresh(true) always queues a task.
   */
  public final void requestRefresh(boolean force) {
    if (force || !lastPostSucceeded || deviceMap.size() == 0) {
      TaskExecutor.getInstance().execute(new BindTask(this));
    }
  }

  /**
   * Returns null for unknown channels and for this device's own channel.
   */
  public final DeviceObject getDevice(String channel) {
    return deviceMap.get(channel);
  }
  
  public final boolean hasLocalAddress() {
    AccountManager.getInstance();
    final String previousDeviceIp = CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId()).getString("device_ip", null);
    AccountManager.getInstance();
    final int previousDevicePort = CloudUtils.getPrefsForUser(appContext, AccountManager.getUserId()).getInt("device_port", 0);
    // A missing port defaults to 0, which passes the >= 0 check. So the result depends on the
    // stored IP unless a negative port was saved.
    return previousDeviceIp != null && previousDevicePort >= 0;
  }
  
}
