/*
 * Coordinates the "dsnd" and "usnd" cloud transfer apps through FileSyncManager. init registers
 * both apps and creates the handler that upload callbacks post failures to, so it must run before
 * any upload completes. Uploads are wrapped in tasks run by TaskExecutor, and their callbacks
 * report back through sendUploadedMessage or sendUploadedFile. Incoming messages arrive either one
 * at a time through handleCloudSendMessage or as a JSON batch through handleOfflineMessages. Each
 * is recorded in OffMessageStore and then either fetched as a link or downloaded as a file.
 * Already-recorded messages are passed to fetchFile.
 */
package com.mx.syremex.cloud;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.MxBrowser;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.OffMessageStore;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.cloud.resend.params.DsndParameters;
import com.mx.syremex.cloud.resend.params.UsndParameters;
import com.mx.syremex.download.DownloadActivity;
import com.mx.syremex.statistics.cloud.CloudStatsFactory;
import com.mx.syremex.statistics.cloud.CloudStatsState;
import com.mx.syremex.statistics.cloud.model.CloudStatsRequest;
import com.mx.syremex.statistics.cloud.model.FromDeviceTypePayload;
import com.mx.syremex.util.TextPostClient;
import com.mx.common.FileUtil;
import com.mx.common.PreferenceUtils;
import com.mx.braretro.TaskExecutor;
import com.mx.braretro.MxAsyncTask;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MxDataTransfer {
	/**
	 * GetDataCallback also returns this tag from getLogtag.
	 */
	static final String TAG = MxDataTransfer.class.getSimpleName();

	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static MxDataTransfer instance;

	/**
	 * Starts as the application context and is replaced by the context passed to init.
	 */
	Context context = MxBrowser.getAppContext();
	/**
	 * Stays null until init runs; both upload callbacks send failure messages through it.
	 */
	Handler handler;

    /**
     * Set by handleCloudSendMessage when the server reports more pending messages than are stored
     * locally, and cleared by GetDataCallback or GetFileCallback after they call
     * fetchPushMessages.
     */
    public boolean shouldFetchOfflineMsg;
    static final String APPNAME_DSND = "dsnd";
    static final String APPNAME_USND = "usnd";


	private MxDataTransfer() {

	}

	public static MxDataTransfer getInstance() {
		if (instance == null)
			instance = new MxDataTransfer();

		return instance;
	}

	public final boolean init(Context context) {
        this.context = context;
	    SimpleFileSyncCallback callback = new SimpleFileSyncCallback();
		// Both apps are registered with the same directory and one shared callback object.
		int initResult = FileSyncManager.getInstance().appInit(APPNAME_DSND,
				BrowserConfig.cloudDownloadsDir, 0, callback, this, callback,
				this, callback, this, false, false);
		
		FileSyncManager.getInstance().appInit(APPNAME_USND,
				BrowserConfig.cloudDownloadsDir, 0, callback, this, callback,
				this, callback, this, false, false);
		// handle of activity
		handler = new TransferHandler(this, context.getMainLooper());
		// Only the dsnd registration decides the result; the usnd result is not checked.
		return initResult == 0;
	}
    /**
     * Read once when the instance is built; buildUniquePath and deleteCloudFile use it as this
     * device's id.
     */
    final String deviceId = CloudUtils.currentChannel();

    // Opens the given http or https url in a new tab of the browser activity.
    static void openInNewWindow(Context context, String url) {
        // Anything other than an http or https URL is dropped without notice.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        Intent intentForUrl = new Intent("com.mx.syremex.OPEN_IN_NEW");
        intentForUrl.setClass(context, MxBrowserActivity.class);
        // The activity is started from a non-activity context, so it needs NEW_TASK; CLEAR_TOP
        // brings an existing browser activity forward.
        intentForUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForUrl.putExtra("url", url);
        intentForUrl.putExtra("appid", "com.mx.syremex.local");
        context.startActivity(intentForUrl);
    }

    final int fetchData(String serverPath, String fromDeviceId) {
        GetDataCallback callback = new GetDataCallback(this);
        // The DataObject carries the sender id so that GetDataCallback can pass it to fetchFile on
        // success.
        DataObject userData= new DataObject(fromDeviceId);
        final int ret = FileSyncManager.getInstance().getData(APPNAME_DSND,
                serverPath, callback, userData,callback, this);
        return ret;
    }
    /**
     * Returns FileSyncManager's result directly; completion is reported through GetFileCallback.
     */
    public final int getFileNonBlock(String localPath, String serverPath, ContentUriItem uriItem) {
        GetFileCallback callback = new GetFileCallback(this, context);

        return FileSyncManager.getInstance().getFile(APPNAME_DSND,
                serverPath, localPath, callback,uriItem, callback, uriItem);
    }


	/**
	 * 上傳文件DSND
	 */
	public final int uploadDataForDSND(String localPath, DsndParameters uploadParams) {

		// The screen name is the text after the last '/'. For example, "/sdcard/a/b.jpg" gives
		// "b.jpg", and a path with no slash stays whole because lastIndexOf returns -1.
		uploadParams.screenName = localPath.substring(localPath.lastIndexOf('/') + 1);

		DsndUploadCallback callback = new DsndUploadCallback(this, context);

		DsndUploadTask task = new DsndUploadTask(this, uploadParams, localPath, callback);

		// The upload runs asynchronously, so the 0 returned says nothing about whether it
		// succeeded.
		TaskExecutor.getInstance().execute(task);
		
		return 0;
	}
	/**
	 * 上傳文件USND
	 */
	public final int uploadDataForUSND(String localPath, UsndParameters uploadParams) {
		
		uploadParams.screenName = localPath.substring(localPath.lastIndexOf('/') + 1);
		
		UsndUploadCallback callback = new UsndUploadCallback(this, context);
		
		UsndFileUploadTask task = new UsndFileUploadTask(this, uploadParams, localPath, callback);
		
		TaskExecutor.getInstance().execute(task);
		return 0;
	}

    public final void uploadMessageForUSND(UsndParameters uploadParams) {
        // The message text is encoded with the platform default charset.
        byte[] content = uploadParams.data.getBytes();

        UsndUploadCallback callback = new UsndUploadCallback(this, context);

        UsndBytesUploadTask task = new UsndBytesUploadTask(this, uploadParams, content, callback);

        TaskExecutor.getInstance().execute(task);
    }

    public final String buildUniquePath() {
        // Example: device "abc" at time 1700000000000 gives "/abc/1700000000000". Two calls in the
        // same millisecond return the same path.
        return "/" + deviceId + "/" + System.currentTimeMillis();
    }

    /**
	 * 上傳消息DSND
	 */
	public final int uploadMessageForDSND(DsndParameters uploadParams) {

		byte[] data = uploadParams.data.getBytes();

		DsndUploadCallback callback = new DsndUploadCallback(this, context);

		DsndBytesUploadTask task = new DsndBytesUploadTask(this, uploadParams, data, callback);

		TaskExecutor.getInstance().execute(task);

        // The type-1 statistics record is created right after the task is submitted, before the
        // upload has finished.
        if (CloudStatsState.getInstance().enabled) {
            CloudStatsFactory.getData(uploadParams.serverPath, 1);
            CloudStatsState.getInstance();
        }
		return 0;

	}

	public final void fetchPushMessages() {
		OfflineMessageFetchTask task = new OfflineMessageFetchTask(this);
		// Each call starts a new OfflineMessageFetchTask and records a type-5 statistic under the
		// key "fetch_push_msg".
		task.execute();


        if (CloudStatsState.getInstance().enabled) {
            CloudStatsFactory.getData("fetch_push_msg", 5);
            CloudStatsState.getInstance();
        }
	}

	/**
	 * Handles a JSON array of pending messages: messages already recorded are
	 * deleted on the server, new links are fetched and new files downloaded.
	 */
	static void handleOfflineMessages(MxDataTransfer transfer, String response) {
		// An empty or null response changes nothing. Otherwise the "dsnd" preference is cleared
		// and the notification cancelled before parsing begins.
		if (!TextUtils.isEmpty(response)) {
			PreferenceUtils.putString(transfer.context, "dsnd", "");
			((NotificationManager) transfer.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2131558422);
			try {
				JSONArray messages = new JSONArray(response);
				for (int i = 0; i < messages.length(); i++) {
					JSONObject message = messages.getJSONObject(i);
					if (message != null) {
						String type = message.optString("type");
						String serverPath = message.optString("path");
						String fromDevice = message.optString("from_device");
						String screenName = message.optString("screen_name");
						// A path already in the store produces a type-3 statistic carrying the
						// screen name, followed by fetchFile.
						if (OffMessageStore.hasMessage(serverPath)) {
							if (CloudStatsState.getInstance().enabled) {
								CloudStatsFactory.getData(serverPath, 3).payload.ssid = screenName;
								CloudStatsState.getInstance();
							}
							transfer.fetchFile(fromDevice, serverPath);
						} else {
							// Saving before the fetch or download means a repeat of the same path
							// in a later batch takes the branch above.
							OffMessageStore.saveMessage(serverPath, fromDevice);
							if ("link".equals(type)) {
								if (CloudStatsState.getInstance().enabled) {
									CloudStatsRequest request = CloudStatsFactory.getData(serverPath, 4);
									if (request.payload instanceof FromDeviceTypePayload) {
										FromDeviceTypePayload fromDeviceTypePayload = (FromDeviceTypePayload) request.payload;
										fromDeviceTypePayload.fromDevice = fromDevice;
										fromDeviceTypePayload.type = "link";
										fromDeviceTypePayload.ssid = screenName;
										CloudStatsState.getInstance();
									}
								}
								transfer.fetchData(serverPath, fromDevice);
							} else {
								// Whitespace is removed before hashing, so "my file.pdf" and
								// "myfile.pdf" map to the same cache file.
								String hashedName = FileUtil.hashName(screenName.replaceAll("\\s*", ""));
								String localPath = BrowserConfig.downloadCacheDir + hashedName;
								ContentUriItem contentUriItem = new ContentUriItem();
								contentUriItem.label = fromDevice;
								CloudTransferHelper.startDsndDownloadFile(transfer.context, localPath, serverPath, fromDevice, contentUriItem);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a DeleteFileMsgTask for the message path and its sender.
	 */
	public final void fetchFile(String fromDevice, String msgpath) {
		DeleteFileMsgTask task = new DeleteFileMsgTask(this, msgpath, fromDevice);
		task.execute();
	}

	final boolean deleteCloudFile(String msgpath, String fromDevice) {
		final String auto = AccountManager.load().getUser();
		
		final String productCode = BrowserConfig.productCode;
		
		final String authkey = AccountManager.load().getAuthKey();
		
		final String device = deviceId;

        String url = "https://transfile.example/transfile/device";
        // Only the message path is URI-encoded; the other values are joined into the form body as
        // they are.
        String postParam = "action=delete&user=" + auto + "&authapp=" + productCode + "&authkey=" + authkey + "&device=" + device + "&from_device=" + fromDevice + "&path=" + Uri.encode(msgpath);
		boolean rst = false;
		try {
			TextPostClient httpClient = new TextPostClient();

			// A socket timeout leaves the result false.
			rst = httpClient.postForResult(url, postParam);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}

		return 	rst;
	}


    public static void handleCloudSendMessage(Context context, DsndObject jsonObj, boolean needFetchOfflineMsg)  {
        int offlineMsgCount = OffMessageStore.countMessages();
        // The server's pending count minus one is compared with the stored count. For example,
        // pending 5 and 3 stored gives 4 > 3, so the flag is set when needFetchOfflineMsg is true.
        if (jsonObj.pending-1 > offlineMsgCount) {
            if (needFetchOfflineMsg ) {
            	getInstance().shouldFetchOfflineMsg = true;
            }
        }

        // A path already stored is ignored completely, with no fetch and no download.
        if (!OffMessageStore.hasMessage(jsonObj.path)) {
            OffMessageStore.saveMessage(jsonObj.path, jsonObj.fromDevice);
            if ("link".equals(jsonObj.type)) {
                if (CloudStatsState.getInstance().enabled) {
                    CloudStatsRequest request = CloudStatsFactory.getData(jsonObj.path, 4);
                    if (request.payload instanceof FromDeviceTypePayload) {
                        FromDeviceTypePayload fromDeviceTypePayload = (FromDeviceTypePayload) request.payload;
                        fromDeviceTypePayload.fromDevice = jsonObj.fromDevice;
                        fromDeviceTypePayload.type = jsonObj.type;
                        fromDeviceTypePayload.ssid = jsonObj.screenName;
                        CloudStatsState.getInstance();
                    }
                }
                // Links are fetched as data and return early, skipping the file download below.
                getInstance().fetchData(jsonObj.path, jsonObj.fromDevice);
                return;
            }

            String hashedName = FileUtil.hashName(jsonObj.screenName.replaceAll("\\s*", ""));
            String localPath = BrowserConfig.downloadCacheDir + hashedName;

            ContentUriItem contentUriItem = new ContentUriItem();
            contentUriItem.label = jsonObj.fromDevice;

            String originalName = jsonObj.screenName;
            int ret = CloudTransferHelper.startDsndDownloadFile(context,localPath,jsonObj.path,jsonObj.fromDevice,contentUriItem);
            // A return of -100 skips opening the download list; any other value opens it.
            if (-100 != ret) {
                // else show notification
                Intent gotoDownloadListActivity =
                        new Intent( context, DownloadActivity.class);
                gotoDownloadListActivity.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(gotoDownloadListActivity);
            }
        }
    }

	public final void sendUploadedMessage(DsndParameters uploadParams) {
        MxAsyncTask task = new DsndPostTask(this, uploadParams);
        task.setEnabled(false);
        TaskExecutor.getInstance().execute(task);
        // The type-2 statistics record is created when the post task is submitted.
        if (CloudStatsState.getInstance().enabled) {
            CloudStatsFactory.getData(uploadParams.serverPath, 2);
            CloudStatsState.getInstance();
        }
	}
    public final void sendUploadedFile(UsndParameters uploadParams) {
        // Unlike sendUploadedMessage, this path records no statistics.
        MxAsyncTask task = new UsndPostTask(this, uploadParams);
        task.setEnabled(false);
        TaskExecutor.getInstance().execute(task);
    }
}
