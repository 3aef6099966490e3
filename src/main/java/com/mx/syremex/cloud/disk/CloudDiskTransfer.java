/*
 * Wraps the native file-sync engine for the "disk" app as one process-wide object. initTransfer
 * stores the Android Context, registers a change-notify callback and records whether setup
 * succeeded. The upload, put-data, download, delete, update and list methods each forward one
 * request to FileSyncManager under the fixed app name "disk" and return its status code as is.
 * Most calls pair a FileSyncCallback with a context object that comes back to that callback.
 * Callbacks built here read the stored Context, so initTransfer should run before any transfer
 * call. stop clears the ready flag and releases the app.
 */
package com.mx.syremex.cloud.disk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudDownloadCallback;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.CloudUploadCallback;
import com.mx.syremex.cloud.ContentUriItem;
import com.mx.syremex.cloud.FileSyncManager;
import com.mx.syremex.cloud.filesync.FileEntry;
import com.mx.syremex.cloud.filesync.FileSync;
import com.mx.syremex.cloud.filesync.FileSyncCallback;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.cloud.resend.params.DsndParameters;
import com.mx.syremex.util.AppUtils;
import com.mx.braretro.BroadcastRegistry;

import java.util.ArrayList;

/**
 * 云存储文件传输封装
 */
@SuppressWarnings("deprecation")
public class CloudDiskTransfer {
	/**
	 * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
	 */
	private final static CloudDiskTransfer INSTANCE = new CloudDiskTransfer();

	/**
	 * True only when the last initTransfer got 0 back from appInit; stop sets it back to false.
	 */
	private boolean ready = false;
	/**
	 * Set by initTransfer and read by every callback created in this class (the upload and
	 * download callbacks and DiskDataPutCallback's toasts), so it stays null until initTransfer
	 * has run.
	 */
	Context context;

	private CloudDiskTransfer() {
	}

	public static CloudDiskTransfer getInstance() {
		return INSTANCE;
	}

	/**
	 * The single object handed to appInit for all three callback slots.
	 */
	private SimpleFileSyncCallback callback;

	/**
	 * 初始化
	 */
	public boolean initTransfer(Context context) {

		int ret = 0;

		this.context = context;
		// 结果回调
		this.callback = new SimpleFileSyncCallback() {

			@Override
			public int on_change_notify(String appName, int fileSize, String filePath, String deviceId, boolean isDeleted, boolean isPut, byte[] data,
					int dataSize, long id, Object context) {
				Intent intent = new Intent("com.mx.syremex.cloud.storage.local");
				BroadcastRegistry.getInstance().broadcast(intent);
				return super.on_change_notify(appName, fileSize, filePath, deviceId, isDeleted, isPut, data, dataSize, id, context);
			}

			@Override
			public int on_patch_change_notify(String appName, int fileSize, String filePath, FileEntry[] patchFiles, Object context) {
				Intent intent = new Intent("com.mx.syremex.cloud.storage.local");
				BroadcastRegistry.getInstance().broadcast(intent);
				return super.on_patch_change_notify(appName, fileSize, filePath, patchFiles, context);
			}

		};

		// The same callback object with this instance as context fills all three callback/context
		// pairs; any nonzero ret leaves the transfer marked not ready, and the caller learns the
		// outcome only through the returned flag.
		ret = FileSyncManager.getInstance().appInit("disk",// appName
				BrowserConfig.cloudDiskDir,// db path
				3, // max cloud tasks
				callback, this,
				callback, this,
				callback, this,
				true,
				true);
		if (ret == 0) {// 是否初始化成功
			this.ready = true;
		}
		else {
			this.ready = false;
		}
		String log = "DiskTransfer inited ok,ret=" + ret;
		return this.ready;
	}

	/**
	 * Convenience overload: displayName is passed on as the server path of the delegated call,
	 * serverPath is not passed on, and the uri is both the return and the progress context of a
	 * new CloudUploadCallback.
	 */
	public int uploadFileNonblock(String serverPath, String localFileName, String displayName, Uri uri) {
		return this.uploadFileNonblock(localFileName, displayName, new CloudUploadCallback(this.context), uri, uri);
	}

	/**
	 * Uploads in FAIL_CONFLICT mode; the same callback receives the result with callbackContext
	 * and the progress with progressContext.
	 */
	public int uploadFileNonblock(String localFileName, String serverPath, FileSyncCallback callback, Object callbackContext,
			Object progressContext) {
		// 上传
		int ret = FileSyncManager.getInstance().putFile("disk", // appName
				serverPath, // filePath
				FileSync.PUT_MODE.FAIL_CONFLICT,
				localFileName, // local file path
				callback, // return callback
				callbackContext, // return context
				callback, // progress callback
				progressContext);// progress context
		String log = "upload file :" + localFileName + " ret:" + ret;
		return ret;
	}


	/**
	 * Uploads the UTF-8 bytes of the localFileName string itself as the content of "/" +
	 * serverPath, so serverPath "note.txt" is stored at "/note.txt"; the uri is the context of
	 * both callback slots.
	 */
	public int putDataNonblock(String serverPath, String localFileName, Uri uri){
		String displayName = genServerPath(serverPath);
		int ret = 0;
		String log = "";
		try {
			byte[] data = localFileName.getBytes("utf-8");
			CloudDownloadCallback callback = new CloudDownloadCallback(this.context);
			ret = FileSyncManager.getInstance().putData(
					"disk", // appName
					displayName, // filePath
					FileSync.PUT_MODE.FAIL_CONFLICT, // put mode
					data, data.length,
					callback, uri, // return callback
					callback, uri, // progress callback
					true);
		} catch (Exception e) {
			// If encoding or the engine call throws, the trace is printed and ret keeps its
			// initial 0.
			e.printStackTrace();
		}
		log = "upload data :" + serverPath + " ret:" + ret;
		return ret;

	}
	/**
	 * Uploads the bytes of the serverPath argument as content to dsndParam.serverPath; dsndParam
	 * is the context of both slots so DiskDataPutCallback can cast it back and queue a resend on
	 * failure.
	 */
	public int putData(String serverPath, final DsndParameters dsndParam){
		String displayName = dsndParam.screenName;
		String path = dsndParam.serverPath;
		int ret = 0;
		String log = "";
		try {
			// Set before the call, so the status is "uploading" even if the put throws.
			dsndParam.sendStatus = "uploading";
			byte[] data = serverPath.getBytes("utf-8");
			DiskDataPutCallback callback = new DiskDataPutCallback();
			ret = FileSyncManager.getInstance().putData(
					"disk", // appName
					path, // filePath
					FileSync.PUT_MODE.FAIL_CONFLICT, // put mode
					data, data.length,
					callback, dsndParam, // return callback
					callback, dsndParam, // progress callback
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log = "upload data :" + displayName + " ret:" + ret;
		return ret;
	}

	/**
	 * Same as the Uri overload above, except that the caller supplies the callback and any context
	 * object.
	 */
	public int putDataNonblock(String serverPath, String localFileName,
			FileSyncCallback callback, final Object uri) {
		String displayName = genServerPath(serverPath);
		int ret = 0;
		String log = "";
		try {
			byte[] data = localFileName.getBytes("utf-8");
			ret = FileSyncManager.getInstance().putData(
					"disk", // appName
					displayName, // filePath
					FileSync.PUT_MODE.FAIL_CONFLICT, // put mode
					data, data.length,
					callback, uri, // return callback
					callback, uri, // progress callback
					true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		log = "upload data :" + serverPath + " ret:" + ret;
		return ret;

	}

	/**
	 * Unlike the put methods, path is passed through unchanged, so any leading "/" (which
	 * genServerPath adds on the put side) must already be in it.
	 */
	public int getDataNonblock(String path,
			FileSyncCallback callback, final Object uri) {
		String displayName = path;
		int ret = 0;
		String log = "";
		ret = FileSyncManager.getInstance().getData(
				"disk", // appName
				path, // filePath
				callback, // return callback
				uri, // return context
				callback, // progress callback
				uri);// progress context
		log = "get data :" + displayName + " ret:" + ret;
		return ret;

	}

	/**
	 * 下载文件非阻塞模式
	 * 
	 * @param serverPath
	 *            网盘中路径
	 * @param localFileOp
	 *            本地文件路径
	 * @param displayName
	 *            显示名
	 */
	public int downloadFileNonblock(String serverPath, String displayName, String localFileOp, Uri uri) {
		int ret = 0;
		String log = "";

		CloudDownloadCallback callback = new CloudDownloadCallback(context);
		// Wrapping the uri in a ContentUriItem gives CloudDownloadCallback one context object,
		// shared by the return and the progress slots.
		ContentUriItem item =new ContentUriItem();
		item.uri = uri;
		ret = FileSyncManager.getInstance().getFile("disk", // appName
				serverPath, // filePath 网盘中路径
				localFileOp, // local path
				callback, item, callback, item);
		log = "download file nonblock :" + displayName + " ret:" + ret;
		return ret;
	}

	/**
	 * 下载文件非阻塞模式
	 * 
	 * @param serverPath
	 *            网盘中路径
	 * @param callback
	 *            回调
	 * @param displayName
	 *            显示名
	 */
	public int downloadFileNonblock(String serverPath, String displayName, String localFileOp,
			FileSyncCallback callback, Object callbackContext, Object progressContext) {
		int ret = 0;
		String log = "";

		// The caller's callback gets completion with callbackContext and progress with
		// progressContext.
		ret = FileSyncManager.getInstance().getFile("disk", // appName
				serverPath, // filePath 网盘中路径
				localFileOp, // local path
				callback, callbackContext, callback, progressContext);
		log = "upload file :" + displayName + " ret:" + ret;
		return ret;
	}

	/**
	 * 删除文件非阻塞
	 * 
	 * @param serverPath
	 *            网盘中路径
	 * @param callback
	 *            回调
	 */
	public int deleteFileNonblock(String serverPath, FileSyncCallback callback, Object callbackContext) {
		int ret = 0;
		String log = "";

		ret = FileSyncManager.getInstance().deleteFile("disk", serverPath, callback, callbackContext,
				false);
		log = "delete file ret:" + ret;
		return ret;
	}

	/**
	 * 立即调度APP
	 */

	public int update(FileSyncCallback callback, Object context) {
		int ret = 0;
		String log = "";

		// 立即更新
		ret = FileSyncManager.getInstance().appUpdate("disk",callback, context) ;
		log = "update ret:" + ret;
		return ret;
	}

	/**
	 * 获取file list
	 */
	public int getFileList(ArrayList<FileEntry> fileList) {
		String log = "";
		int ret = 0;

		// fileList must not be null: the engine fills it, and its size is read right after the
		// call.
		ret = FileSyncManager.getInstance().appListFiles("disk",fileList);
		log = "getFileList ret:" + ret + ",size=" + fileList.size();
		return ret;
	}

	/**
	 * Prefixes a slash with no checks: "report.pdf" becomes "/report.pdf", "/a" becomes "//a" and
	 * null becomes "/null".
	 */
	public static String genServerPath(String fileName) {
		return "/"+fileName;
	}
	

	
	public boolean isReady() {
		return this.ready;
	}

	public void stop() {
		// Cleared before appClean, so isReady reports false from here on whatever the engine does.
		this.ready = false;
		FileSyncManager.getInstance().appClean("disk");
	}

	/**
	 * Completion handler used by putData. On ret 0 it shows a success toast, adds one to the new
	 * cloud file count and posts a message to its handler. Otherwise it queues the DsndParameters
	 * context with ResendManager.
	 */
	class DiskDataPutCallback extends SimpleFileSyncCallback{
		/**
		 * The no-argument Handler binds to the Looper of the thread that builds this callback,
		 * which is the caller of putData; handleMessage runs there and shows msg.what as a string
		 * resource id.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Toast.makeText(context, msg.what, Toast.LENGTH_LONG).show();
			}
		};

		@Override
		public int on_return(String appName, String jsonData, final String cookie,
				int ret, Object context, byte[] data, int data_size)
		{
			if(ret == 0){
				AppUtils.showToast(CloudDiskTransfer.this.context.getApplicationContext(), R.string.text_transfer_cloudfile_failed_success);
				CloudTransferHelper.addNewCloudFileNum(CloudDiskTransfer.this.context, 1);
				handler.sendEmptyMessage(2131559284);
			}else{
				// putData registers the DsndParameters as context, which is what makes this cast
				// hold.
				DsndParameters dsndParam = (DsndParameters)context;
				dsndParam.sendStatus = "uploading";
				ResendManager.getInstance().enqueue(dsndParam);
				AppUtils.showToast(CloudDiskTransfer.this.context.getApplicationContext(), R.string.text_transfer_cloudfile_failed_cloudupload_failed);
			}
			// The base class result is what the engine gets back, after either branch has run.
			return super.on_return(appName, jsonData, cookie, ret, context, data, data_size);
		}

	}
}
