/*
 * Declares the Java side of the native sync engine: a static initializer loads the engine and its
 * JNI bridge, and the native methods run in that code. test1 shows the call order: start with a
 * server URL, set_log_file, login for a user, appinit for an app, then transfer, listing and LAN
 * calls keyed by user id and app name. It ends with appclean, logout and stop. Non-blocking calls
 * take FileSyncCallback/context pairs. LAN calls return a FileSyncReturnTask carrying a code and a
 * task id.
 */
package com.mx.syremex.cloud.filesync;

import java.util.ArrayList;

public class FileSync {
	static {
		// The engine library name depends on the host OS, "mxfilesync" on Windows and "filesync"
		// elsewhere; the JNI bridge "filesyncjni" is loaded after either one.
		if (System.getProperties().getProperty("os.name")
				.startsWith("Windows")) {
			System.loadLibrary("mxfilesync");
		} else {
			System.loadLibrary("filesync");
		}
		System.loadLibrary("filesyncjni");
	}

	public native String get_version();

	public native int set_log_file(FileSync.LOGLEVEL level,
			String logPath);

	public native int start(String serverUrl);

	public native int stop();

	/**
	 * Takes three callback/context pairs; test1 passes the same handler, with this FileSync as
	 * context, for all three.
	 */
	public native int login(String userId, String token,
			String userName, String nickName, int loginType,
			String dbPath, FileSyncCallback callback1,
			Object context1, String deviceName,
			FileSyncCallback callback2, Object context2,
			FileSyncCallback callback3, Object context3);

	public native int logout(String userId);

	public native int lansync_get_port();

	public native int lansync_update_peer(String peerInfo);

	public native FileSyncReturnTask lansync_ping(String userId,
			String deviceId, String peerId, String appName,
			FileSyncCallback callback, Object context);

	public native FileSyncReturnTask lansync_send_file_nonblock(
			String userId, String deviceId, String appName,
			String peerId, String fileName, String remotePath,
			String localPath, FileSyncCallback callback1,
			Object context1, FileSyncCallback callback2,
			Object context2, boolean flag);

	public native FileSyncReturnTask lansync_send_data_nonblock(
			String userId, String deviceId, String appName,
			String peerId, String fileName, String remotePath,
			byte[] data, int length,
			FileSyncCallback callback1, Object context1,
			FileSyncCallback callback2, Object context2,
			boolean flag);

	public native FileSyncReturnTask lansync_get_taskid(String paramString1,
			String paramString2, String paramString3, String paramString4,
			String paramString5);

	public native int lansync_cancel_task(String userId,
			String appName, String taskId,
			FileSync.TASK_TYPE taskType,
			FileSync.CANCEL_TYPE cancelType);

	public native int on_recv_notify(int paramInt1, String paramString1,
			String paramString2, String paramString3, String paramString4,
			String paramString5, String paramString6, String paramString7,
			byte[] paramArrayOfByte, long paramLong, Object paramObject);

	public native int appinit(String userId, String appName,
			String dbPath, int maxCloudTasks,
			FileSyncCallback callback1, Object context1,
			FileSyncCallback callback2, Object context2,
			FileSyncCallback callback3, Object context3,
			boolean logFlag, boolean debugFlag);

	public native int appclean(String userId, String appName);

	public native int put_data_blcok(String userId, String appName,
			String path, FileSync.PUT_MODE mode,
			byte[] data, int length, boolean flag);

	public native int put_data_nonblock(String userId,
			String appName, String path, FileSync.PUT_MODE mode,
			byte[] data, int length, FileSyncCallback returnCallback,
			Object returnContext, FileSyncCallback progressCallback,
			Object progressContext, boolean logFlag);

	public native int put_file_block(String userId, String appName,
			String path, FileSync.PUT_MODE mode,
			String localPath, boolean flag);

	public native int put_file_nonblock(String userId,
			String appName, String path, FileSync.PUT_MODE mode,
			String localPath, FileSyncCallback returnCallback,
			Object returnContext, FileSyncCallback progressCallback,
			Object progressContext, boolean flag);

	public native int get_data_nonblock(String userId,
			String appName, String path, FileSyncCallback returnCallback,
			Object returnContext, FileSyncCallback progressCallback,
			Object progressContext, boolean flag);

	public native int get_file_nonblock(String userId,
			String appName, String path, String localPath, FileSyncCallback returnCallback,
			Object returnContext, FileSyncCallback progressCallback,
			Object progressContext, boolean flag);

	public native GetDataRet get_data_blcok(String userId,
			String appName, String path, boolean flag);

	public native int get_file_block(String userId, String appName,
			String path, String localPath, boolean flag);

	public native int app_update(String userId, String appName,
			FileSyncCallback callback, Object context);

	public native int app_ls(String userId, String appName,
			boolean flag, ArrayList<FileEntry> files);

	public native int app_cancel_task(String userId,
			String appName, String taskId,
			FileSync.CANCEL_TYPE cancelType);

	public native int app_update_interval(String userId,
			String appName, int interval);

	public native int config_proxy(FileSync.PROXY_TYPE proxyType,
			String host, int port, String userName,
			String password);

	public native int del_file_nonblock(String userId,
			String appName, String path, FileSyncCallback callback,
			Object context, boolean flag);

	public native int del_directory_nonblock(String userId,
			String appName, String path, FileSyncCallback callback,
			Object context, boolean flag1,
			boolean flag2);

	public native int app_rename_nonblock(String userId,
			String appName, String oldPath, String newPath, FILE_TYPE fileType,
			FileSyncCallback callback, Object context,
			boolean flag);

	public native int start_auto_sync(String userId, String appName);

	public native int stop_auto_sync(String userId, String appName);

	public native FileSyncReturnTask testStruct();

	/**
	 * Log verbosity from OFF up to TRACE; test1 selects DEBUG through set_log_file.
	 */
	public static enum LOGLEVEL {
		OFF,

		ERROR,

		WARNING,

		INFO,

		DEBUG,

		TRACE;
	}

	public static enum TASK_TYPE {
		SEND,

		RECV;
	}

	/**
	 * The cancel kind taken by both lansync_cancel_task and app_cancel_task.
	 */
	public static enum CANCEL_TYPE {
		PAUSE,

		DELETE;
	}

	/**
	 * Path kind given to app_rename_nonblock.
	 */
	public static enum FILE_TYPE {
		FILE,

		DIRECTORY;
	}

	/**
	 * CloudDiskTransfer passes FAIL_CONFLICT for every put it makes.
	 */
	public static enum PUT_MODE {
		DEFAULT,

		OVERWRITE,

		FAIL_CONFLICT;
	}

	/**
	 * Proxy kind given to config_proxy together with host, port and credentials.
	 */
	public static enum PROXY_TYPE {
		NOPROXY,

		HTTP,

		SOCKS4,

		SOCKS4A,

		SOCKS5;
	}

	/**
	 * Fixed sync root chosen by OS, always ending in "/", so names can be appended directly: on a
	 * non-Windows host root + "log.txt" gives "/sdcard/sync/log.txt".
	 */
	public String getRootPath() {
		String osName = System.getProperties().getProperty("os.name");
		String result = null;
		if (osName.startsWith("Windows")) {
			result = "d:/sync/";
		} else {
			result = "/sdcard/sync/";
		}
		return result;
	}

	/**
	 * Manual lifecycle run that prints each step's return code. The steps are version, start, log
	 * file, login, LAN port, appinit, peer update, ping, and then a LAN data send.
	 */
	public static void test1() {
		FileSync fs = new FileSync();
		String root = fs.getRootPath();
		{
			String ver = fs.get_version();
			System.out.printf("LIB_VERSION:%s\n", ver);
		}
		// start server url
		{
			String server = new String("https://cs-s.example");
			int ret = fs.start(server);
			System.out.println("start:" + server);
		}
		// set log level
		{
			int ret = fs.set_log_file(LOGLEVEL.DEBUG, root + "log.txt");
			System.out.println("set_log_file:" + ret);
		}
		FileSyncNotifyCallback callbackhandler = new FileSyncNotifyCallback();
		// login
		{
			String user_id = "290290";
			String dbPath = root + "db300";
			String token = "{\"device\": \"YOUR_DEVICE_ID\", \"app\": \"mx3\", \"user_id\": \"11820971\", \"key\": \"YOUR_KEY\"}";
			String userName = "tst";
			String nickName = "testuser";
			int login_type = 1;

			int ret = fs.login(user_id, token, userName, nickName, login_type,
					dbPath, callbackhandler, fs, "hahaha", callbackhandler, fs,
					callbackhandler, fs);
			System.out.println("login:" + ret);
		}
		{
			// get lansync port
			int ret = fs.lansync_get_port();
			System.out.println("lansync_get_port:" + ret);
		}
		// app init
		{
			int maxcloudCount= 3;
			// Uses the same user id as login and the "disk" app name that CloudDiskTransfer also
			// uses.
			int ret = fs.appinit("290290",// user_id
					"disk",// appName
					root + "root300",
							maxcloudCount,// max cloud tasks
					callbackhandler,
					fs,
					callbackhandler,
					fs,
					callbackhandler,
					fs, true,
					false);

			System.out.println("appinit:" + ret);
		}

		// add one peer
		{
			// JSON listing one online peer device for the user; the ping and the data send below
			// address that peer by its device id.
			String peer_info = "{"
					+ "\"user_id\":\"290290\","
					+ "\"device_online\":["
					+ "{\"device_id\":\"lalala\",\"device_ip\":\"10.0.4.234\",\"device_port\":\"14728\"}"
					+ "]" + "}";

			int ret = fs.lansync_update_peer(peer_info);
			System.out.println("lansync_update_peer:" + ret);
		}

		// make one ping
		{
			FileSyncReturnTask ret = fs.lansync_ping("290290", "290290",
					"lalala", "PING", callbackhandler, fs);

			System.out.println("lansync_ping nonbldock:"
					+ String.format("code:%d-taskid:%s", ret.code, ret.taskId));
		}

		// Waits one second between the ping and the data send.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}

		// make one put data task nonblock
		{
			// The length argument is the string length, 9, which equals the byte count here
			// because the text is ASCII.
			FileSyncReturnTask ret = fs.lansync_send_data_nonblock(
					"290290",// user_id
					"290290",// device_id
					"lalala",// peer_id
					"disk",// appName
					"tst.txt",// filename
					"hahah tst test",// description
					"tsttsttst".getBytes(),
					"tsttsttst".length(),
					callbackhandler,
					fs,
					callbackhandler,
					fs,
					true);

			System.out.println("lansync_send_file_ :"
					+ String.format("code:%d-taskid:%s", ret.code, ret.taskId));
		}

		// Sleeps in 10-second steps until the thread is interrupted. Only then do appclean, logout
		// and stop run, undoing appinit, login and start in reverse order.
		try {
			for (;;) {
				Thread.sleep(10000);
				System.out.println("Sleep...");
			}
		} catch (InterruptedException e) {
			// cleanup
			{
				int ret = fs.appclean("290290",// user_id
						"disk"// appName
				);

				System.out.println("appclean:" + ret);
			}

			{
				int ret = fs.logout("290290");
				System.out.println("logout:" + ret);
			}

			{
				int ret = fs.stop();
				System.out.println("stop:" + ret);
			}

		}
	}

	/**
	 * Runs test1 directly.
	 */
	public static void main(String[] args) {
		test1();
	}
}
