/*
 * Asks a server for the channel's SDK version and downloads a newer build. checkVersion queries
 * serverUrl plus the info path, parses the reply with parseSdkInfo, and calls downloadFile, which
 * streams to a temp file and moves it to the versioned SDK path. Events go as messages to
 * SdkEventHandler, which calls the static listener; an instance built without a handler sends
 * none. The cancelled flag is shared between cancel and the downloading thread, so a failure
 * caused by cancelling is not reported.
 */
package com.cyledor.cocosplay.tiny;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import com.cyledor.cocosplay.tiny.callback.OnCocosPlaySDKDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUpdater {
	// message type
	final static int MSG_START = 0;
	final static int MSG_PROGRESS = 1;
	final static int MSG_SUCCESS = 2;
	final static int MSG_FAILED = 3;
	final static int MSG_CANCEL = 4;
	/**
	 * Static, so setListener on any instance replaces the listener for every instance and every
	 * handler.
	 */
	static OnCocosPlaySDKDownloadListener listener;
	/**
	 * Set by SdkLoadRunnable while it runs; checkOncePerDay starts nothing while it is true.
	 */
	static boolean checking;
	private static final boolean DEBUG = false;
	private static String serverUrl = "http://api.example";
	private static final String CHANNEL_SDK_INFO_PATH = "/capi/apiv3/channel_sdk_info";
	private static long lastCheckTime = 0;

	private static Runnable checkRunnable = new SdkLoadRunnable();
	private Handler handler;
	private Thread downloadThread;
	private HttpURLConnection connection;
	private boolean cancelled;

	/**
	 * With noHandler true, every notify and progress call sends nothing; notifySuccess still
	 * deletes the temp path.
	 */
	SdkUpdater(boolean noHandler) {
		if (DEBUG) {
			loadDebugUrl();
		}
		if (!noHandler) {
			this.handler = new SdkEventHandler(this);
		}
	}

	/**
	 * Returns null unless both keys are present, or when the JSON is malformed. For example,
	 * {"sdk_version":3,"sdk_download_url":"u"} gives version 3 and url "u".
	 */
	static SdkInfo parseSdkInfo(String jsonData) {
		try {
			JSONObject response = new JSONObject(jsonData);
			if (response.has("sdk_version")) {
				if (response.has("sdk_download_url")) {
					SdkInfo sdkInfo = new SdkInfo();
					sdkInfo.version = response.optInt("sdk_version");
					sdkInfo.url = response.optString("sdk_download_url");
					return sdkInfo;
				}
			}
			String errorStr = "get sdk version info error : " + jsonData;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Compares calendar-day strings in the default time zone, not elapsed time: a check at 23:59
	 * followed by one at 00:01 runs again, two minutes later. A stored value of 0 formats to a
	 * 1970 date, so the first call always starts a check. The time is saved before the thread
	 * starts, so a failed check is not repeated that day.
	 */
	static void checkOncePerDay(Context context) {
		SharedPreferences settings = context.getSharedPreferences("cocosplay_tinysdk_setting", Context.MODE_PRIVATE);
		lastCheckTime = settings.getLong("last_time", 0L);
		long now = System.currentTimeMillis();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String nowStr = df.format(new Date(now));
		String preStr = df.format(new Date(lastCheckTime));
		if (!checking && !nowStr.equals(preStr)) {
			lastCheckTime = now;
			settings.edit().putLong("last_time", lastCheckTime).commit();
			new Thread(checkRunnable).start();
		}
	}

	private static void loadDebugUrl() {
		String filePath = Environment.getExternalStorageDirectory() + "/cocosplay_debug.txt";
		File file = new File(filePath);
		if (file.exists()) {
			JSONObject data = SdkFileUtils.readJsonFile(file);
			if (data != null) {
				String url = data.optString("url");
				if (!TextUtils.isEmpty(url)) {
					SdkUpdater.serverUrl = url;
				}
			}
		}
	}

	void notifyDownloadFailed() {
		notifyFailed("download_failed");
	}

	/**
	 * On API levels above 9, cancel(false) stops any earlier download without telling the
	 * listener. At 9 or lower, no earlier download is stopped.
	 */
	void startDownload(final int currentVersion) {
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
			cancel(false);
		}
		downloadThread = new VersionCheckThread(this, currentVersion);
		downloadThread.start();
	}

	void sendProgress(int cur, int total) {
		if (this.handler != null) {
			Message message = new Message();
			message.what = SdkUpdater.MSG_PROGRESS;
			message.arg1 = cur;
			message.arg2 = total;
			handler.sendMessage(message);
		}
	}

	void downloadFile(int version, String fileUrl) {
		// check url
		URL u = null;
		try {
			u = new URL(fileUrl);
			// Any error while building the URL or opening the connection reports download_failed
			// before a temp file exists.
			connection = (HttpURLConnection) u.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
		} catch (Exception e1) {
			e1.printStackTrace();
			notifyDownloadFailed();
			return;
		}
		String tempFilePath = SdkPaths.getDownloadPath(version);
		File tmpFile = new File(tempFilePath);
		// The file is deleted and recreated, so each download starts from an empty file.
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
		try {
			tmpFile.createNewFile();
		} catch (IOException e2) {
			e2.printStackTrace();
			notifyDownloadFailed();
			return;
		}
		OutputStream out = null;
		InputStream inputStream = null;
		try {
			out = new FileOutputStream(tmpFile);
			inputStream = connection.getInputStream();
		} catch (Exception e2) {
			e2.printStackTrace();
			notifyDownloadFailed();
			tmpFile.delete();
			return;
		}
		boolean success = false;
		try {
			byte[] buffer = new byte[1024 << 2];
			int bytesRead = 0;
			// This is -1 when the server sends no length, and it is passed through unchanged in
			// every progress event.
			int total = connection.getContentLength();
			int done = 0;
			// One progress event is sent per read, and each read returns at most 4096 bytes.
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
				done += bytesRead;
				sendProgress(done, total);
			}
			String dstPath = SdkPaths.getSdkPath(version);
			SdkFileUtils.moveFile(tempFilePath, dstPath);
			notifySuccess();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			// cancel disconnects the connection, which makes the read throw; the cancelled flag
			// keeps that from being reported as a failure.
			if (!this.cancelled) {
				notifyDownloadFailed();
			}
		} finally {
			try {
				HttpURLConnection conn = connection;
				if (conn != null) {
					conn.disconnect();
				}
				connection = null;
				if (out != null) {
					out.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The temp file is removed on any failure; after success it has already been moved to the
		// SDK path.
		if (!success) {
			tmpFile.delete();
		}
	}

	void setListener(OnCocosPlaySDKDownloadListener listener) {
		SdkUpdater.listener = listener;
	}

	void cancel(boolean isNeedNotify) {
		// Set before disconnecting, so the download thread's exception path already sees the
		// cancellation.
		cancelled = true;
		if (this.downloadThread != null) {
			this.downloadThread.interrupt();
			this.downloadThread = null;
		}
		if (this.connection != null) {
			connection.disconnect();
			this.connection = null;
		}
		if (isNeedNotify) {
			notifyCancel();
		}
	}

	/**
	 * Nothing happens after a cancel; otherwise the temp path is deleted even when there is no
	 * handler.
	 */
	void notifySuccess() {
		if (!cancelled) {
			String tempPath = SdkPaths.getTempPath();
			SdkFileUtils.deleteFile(tempPath);
			if (handler != null) {
				Message message = new Message();
				message.what = MSG_SUCCESS;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * A negative currentVersion always downloads. With current 3 and server 3 it returns silently.
	 * With current 2, if the server version's path equals the current SDK path, success is
	 * reported without downloading. A non-200 status, an empty body or an unparsable reply reports
	 * download_failed.
	 */
	void checkVersion(int currentVersion) {
		cancelled = false;
		try {
			HttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			String urlSpec = serverUrl + CHANNEL_SDK_INFO_PATH;
			if (!TextUtils.isEmpty(CocosPlayTiny.channel)) {
				urlSpec = urlSpec + "?chn=" + CocosPlayTiny.channel;
			}
			HttpGet get = new HttpGet(new URI(urlSpec));
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					String responseData = EntityUtils.toString(entity, "UTF-8");
					SdkInfo sdkInfo = parseSdkInfo(responseData);
					if (sdkInfo != null) {
						String dstPath = SdkPaths.getSdkPath(sdkInfo.version);
						String curPath = SdkPaths.getCurrentSdkPath();
						if (currentVersion >= 0 && currentVersion == sdkInfo.version) {
							return;
						} else if (currentVersion >= 0 && dstPath.equals(curPath)) {
							notifySuccess();
							return;
						}
						notifyStart("version:" + sdkInfo.version);
						downloadFile(sdkInfo.version, sdkInfo.url);
						return;
					}
				}
			}
			notifyDownloadFailed();
		} catch (Exception e) {
			e.printStackTrace();
			notifyDownloadFailed();
		}
	}

	void notifyStart(String url) {
		// This clears any earlier cancel, so events from the new download are delivered.
		cancelled = false;
		if (this.handler != null) {
			Message message = new Message();
			message.what = SdkUpdater.MSG_START;
			message.obj = url;
			handler.sendMessage(message);
		}
	}

	void notifyCancel() {
		if (this.handler != null) {
			Message message = new Message();
			message.what = MSG_CANCEL;
			handler.sendMessage(message);
		}
	}

	/**
	 * The first failure after a cancel is swallowed and clears the flag; later failures are sent
	 * normally.
	 */
	void notifyFailed(String errCode) {
		if (cancelled) {
			cancelled = false;
		} else if (this.handler != null) {
			Message message = new Message();
			message.what = MSG_FAILED;
			message.obj = errCode;
			handler.sendMessage(message);
		}
	}

	OnCocosPlaySDKDownloadListener getListener() {
		return listener;
	}
}
