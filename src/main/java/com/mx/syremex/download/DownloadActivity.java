/*
 * Manages download records in two tabs: a local list backed by a content-provider cursor, and a
 * cloud file list filled in the background. onCreateMxActivity registers broadcast listeners, and
 * setupUI builds the tab header and the bottom toolbar, opens the last used tab and starts a cloud
 * sync. Toolbar presses and broadcasts arrive through handleCommand and onReceiveAction. Row
 * actions share one cursor and the selectedPosition field: each moves the cursor to a row, reads
 * its columns, then writes to the provider or calls CloudTransferHelper. tabMode and
 * commandIndexMap are static, so every instance shares them and tabMode survives recreation.
 */
package com.mx.syremex.download;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.DbColumns;
import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.cloud.CloudTransferHelper;
import com.mx.syremex.cloud.CloudUtils;
import com.mx.syremex.cloud.MxCloudSendActivity;
import com.mx.syremex.cloud.filesync.FileEntry;
import com.mx.syremex.cloud.filesync.SimpleFileSyncCallback;
import com.mx.syremex.cloud.resend.ResendManager;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.FileCleaner;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.syremex.widget.MxProgressDialog;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MenuView;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxClientView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.SkinResources;
import com.mx.braretro.TaskExecutor;
import com.mx.common.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ActionReceiver for its own toolbar and broadcast registrations, so every command id
 * and every registered action string ends up in handleCommand or onReceiveAction.
 */
public class DownloadActivity extends MxActivity<MxClientView> implements ActionReceiver {


	/**
	 * Local download rows, queried in createLocalView with rows whose visibility is '2' excluded
	 * and the newest _id first. Every row helper repositions this cursor, so callers must not rely
	 * on its position across those calls.
	 */
	public Cursor cursor;
	/**
	 * Column indices are cached once the query succeeds; helpers that use them need
	 * createLocalView to have run first.
	 */
	int statusColumn;
	int idColumn;
	private  int titleColumn;

	private DownloadsListView localListView;
	CloudDownloadsListView cloudListView;
	private DownloadEmptyClientView localClientView;
	private DownloadsCursorAdapter downloadsAdapter;
	/**
	 * Row chosen through the list views; delete, resume, restart, upload, rename and open-file
	 * actions read it when they run, not when their dialog was opened.
	 */
	int selectedPosition;
	/**
	 * Set by refreshActiveFlag; handleCommand 32771 reads it to choose between pausing and
	 * resuming all tasks.
	 */
	private boolean hasActiveDownload = false;

	DownloadNotificationManager notificationManager;
	DownloadListClientView downloadMenuHelper;

	MxToolBar toolBar;

	// 1: 本地下载, 2: 云
	static int tabMode = 1;
	/**
	 * Shown only by a forced sync and dismissed by DismissProgressRunnable once the sync callback
	 * reports a change.
	 */
	MxProgressDialog progressDialog;

	/**
	 * Maps a toolbar command id to its item index. It is refilled in setupUI because the order
	 * differs by device: refresh is index 0 on tablet10 and index 1 elsewhere.
	 */
	static HashMap<Integer, Integer> commandIndexMap = null;




	@Override
	protected void initMainMenu(MenuView menu) {
	}

	@Override
	protected void onCreateMxActivity(Bundle savedInstanceState) {

		// The returned instance is unused; the call only makes sure the tracker exists before the
		// static page-open event is logged.
		AnalyticsTracker.getInstance();
		AnalyticsTracker.onDownloadPageOpened();

		// Both cloud storage actions trigger a file sync in onReceiveAction, and the skin and
		// upload broadcasts refresh the background and badge. onMxDestroy removes this receiver.
		BroadcastRegistry.getInstance().registerListener("com.mx.syremex.cloud.storage", this);
		BroadcastRegistry.getInstance().registerListener("com.mx.syremex.cloud.storage.local", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
        BroadcastRegistry.getInstance().registerListener("com.mx.syremex.clouddisk.upload.success", this);

        ResendManager.getInstance().setContext(this);
    }

	@Override
    public void setTopContentView(View view) {

		// Clears the top container first, so repeated calls replace the tab header instead of
		// stacking views.
		getTopContentView().removeAllViews();
		getTopContentView().addView(view);
	}

	@Override
	public void onMxConfigurationChanged(Configuration newConfig) {

		changeSkin();
	}

	/**
	 * 设置主界面: 包括标题,顶栏,左右两个tab以及中心部分
	 */
	@Override
    protected void setupUI() {

		// 添加选项卡
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		// The tabs must be attached before updateCloudBadge and updateTabState run, because both
		// look up their views through getTopContentView.
		RelativeLayout tabView = (RelativeLayout) inflater.inflate(R.layout.download_view, null);
		int h = getResources().getDimensionPixelSize(R.dimen.main_title_height);
		tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
		View tab1 = tabView.findViewById(R.id.tab1);
		View tab2 = tabView.findViewById(R.id.tab2);
		// Each tab reacts to touch, not to clicks, through listeners that hold this activity.
		View.OnTouchListener localTouchListener = new LocalOptionTouchListener(this);
		tab1.setOnTouchListener(localTouchListener);
		tab2.setOnTouchListener(new CloudOptionTouchListener(this));
		setTopContentView(tabView);

		// 设置位置为底部
		toolBar = (MxToolBar) View.inflate(this, R.layout.tool_bar_itemview, null);
		// Created once for the process; later calls to setupUI overwrite the same two keys.
		if (commandIndexMap == null)
			commandIndexMap = new HashMap<Integer, Integer>();

		if (BrowserConfig.deviceType.equals("tablet10")) {
			// On tablet10 the refresh item comes first with the normal width, and back is second.
			// The phone branch reverses this and gives back double width.
			toolBar.addItem(32783, R.drawable.department_flash, this,
					getResources().getString(R.string.refresh), 0f,
					getResources().getDimensionPixelSize(R.dimen.toolbar_item_width));

			toolBar.addItem(32769, R.drawable.big_button_back, this, getResources()
					.getString(R.string.back), 0f,
					getResources().getDimensionPixelSize(R.dimen.toolbar_item_width));

			commandIndexMap.put(32783, 0);
			commandIndexMap.put(32769, 1);

			toolBar.setItemState(commandIndexMap.get(32783), 0);

		} else {
			toolBar.addItem(32769, R.drawable.big_button_back, this, getResources()
					.getString(R.string.back), 0f,
					getResources().getDimensionPixelSize(R.dimen.toolbar_item_width) * 2);

			toolBar.addItem(32783, R.drawable.department_bg, this,
					getResources().getString(R.string.refresh), 0f,
					getResources().getDimensionPixelSize(R.dimen.toolbar_item_width));

			commandIndexMap.put(32769, 0);
			commandIndexMap.put(32783, 1);

			// Index 1 is the refresh item in this branch, the same value
			// commandIndexMap.get(32783) would return.
			toolBar.setItemState(1, 0);
		}
		// The toolbar and map must be ready before the tab is shown, because showLocalTab calls
		// toolBar.setItemState with commandIndexMap.get(32783).
		setBottomContentView(toolBar);
		// Opens the tab used last in this process; tabMode keeps its value across activity
		// instances.
		if (tabMode == 2) {
			showCloudTab();
		} else {
			showLocalTab();
		}

		int newCloudFileNum = CloudTransferHelper.getNewCloudFileNum(this);
		updateCloudBadge(newCloudFileNum);
		
		CloudTransferHelper.postCloudTask(0);

		DownloadInitializer.init(this);

		// Needs the cursor and adapter that createLocalView sets up; refreshActiveFlag only works
		// in the local tab.
		refreshActiveFlag();

		changeSkin();


		AccountManager.getInstance();
		// Anonymous users get no cloud sync at start-up; the false flag syncs quietly, without the
		// progress dialog.
		if (!AccountManager.isAnonymous()) syncCloudFiles(false);
	}

	@Override
	protected void setupWindowSize() {

		// Only tablet10 sizes and places the window from dimension resources; other devices leave
		// the window attributes unchanged.
		if (BrowserConfig.deviceType.equals("tablet10")) {

			WindowManager.LayoutParams l = getWindow().getAttributes();
			l.width = (int) getResources().getDimension(R.dimen.ac_width);
			l.height = (int) getResources().getDimension(R.dimen.ac_height);
			l.x = getResources().getDimensionPixelSize(R.dimen.ac_x);
			l.y = getResources().getDimensionPixelSize(R.dimen.ac_y);
		}

	}

	/**
	 * 显示本地下载tab页
	 */
	public final void showLocalTab() {

		// The mode is set before views are pushed, so refreshActiveFlag and the broadcast handlers
		// treat the page as the local tab at once.
		tabMode = 1;
		// 弹出所有view
		getViewManager().popAllViews();

		// The first call builds the client view. Later calls push the cached view again and
		// invalidate the adapter so its rows rebind.
		if (localClientView == null) {
			localClientView = new DownloadEmptyClientView(this, this);
			getViewManager().pushView(localClientView);
		} else {
			getViewManager().pushView(localClientView);
			downloadsAdapter.notifyDataSetInvalidated();
		}

		updateTabState();
		// Resets the refresh toolbar item to state 0 whenever the local tab is shown.
		toolBar.setItemState(commandIndexMap.get(32783), 0);
	}

	final void updateTabState() {
		// Marks one tab as pressed and focused to match tabMode: 2 selects the cloud tab, and any
		// other value selects the local tab.
		View tab2 = getTopContentView().findViewById(R.id.tab2);
		View tab1 = getTopContentView().findViewById(R.id.tab1);

		if (tabMode == 2) {
			tab1.setPressed(false);
			tab2.requestFocus();
			tab2.setPressed(true);
		} else {
			tab2.setPressed(false);
			tab1.requestFocus();
			tab1.setPressed(true);
		}
	}

	private void syncCloudFiles(boolean force) {
		// Only a user-forced sync, such as the refresh command, shows a blocking progress dialog;
		// syncs started by broadcasts and start-up run silently.
		if (force) {
			progressDialog = MxProgressDialog.show2(this, null, getString(R.string.is_loading), true);
		}
		
		SimpleFileSyncCallback fileSyncCallback = new SimpleFileSyncCallback() {
			@Override
			public int on_change_notify(String namespace, int type, String path, String old_path, boolean is_dir,
					boolean recursion, byte[] sha1, int file_len, long file_last_modify, Object userdata) {
				// Every change notification posts a dismiss request, so the first reported change
				// closes the progress dialog. The super call then keeps the default handling and
				// return value.
				getNotifyHandler().post(new DismissProgressRunnable(DownloadActivity.this));
				return super.on_change_notify(namespace, type, path, old_path, is_dir, recursion, sha1, file_len, file_last_modify,
						userdata);
			}
		};
		FileSyncTask fileSyncTask = new FileSyncTask(this, fileSyncCallback, force);
		// The sync runs on the shared TaskExecutor rather than on the calling thread.
		TaskExecutor.getInstance().execute(fileSyncTask);
	}
	
	/**
	 * 显示有连接本地云的tab页
	 */
	public final void showCloudTab() {

		// Shows the list container before the files are loaded in the background. tabMode is not
		// changed here; onCloudFilesLoaded is the only method in this class that sets it to 2.
		View tabContainer = findViewById(R.id.list_view_container);
		tabContainer.setVisibility(View.VISIBLE);
		
		TaskExecutor.getInstance().execute(new LoadCloudFilesRunnable(this, tabContainer));
	}

	static void onCloudFilesLoaded() {
		tabMode = 2;
	}

	final void removeCloudMark() {
		updateCloudBadge(0);
	}

	final void removeAllRecords(boolean deleteFiles) {
		clearAllDownloads(deleteFiles);
	}

	/**
	 * The preference cloud_show_new_icon, true by default, shows a fixed icon and ignores the
	 * count. When it is false, the text dot appears with empty text for any positive count, for
	 * example 3, and is hidden for 0 or less.
	 */
	final void updateCloudBadge(final int newCloudFileNum) {
		TextView badge = (TextView) getTopContentView().findViewById(R.id.dot);
		ImageView badgeIcon = (ImageView) getTopContentView().findViewById(R.id.dot_icon);
		if (BrowserPreferences.getInstance().getBoolean("cloud_show_new_icon", true)) {
			badge.setVisibility(View.GONE);
			badgeIcon.setVisibility(View.VISIBLE);
		} else {
			badgeIcon.setVisibility(View.GONE);
			if (newCloudFileNum <= 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setText("");
				badge.setVisibility(View.VISIBLE);
			}
		}
	}

	public final ViewGroup createLocalView() {

		LinearLayout localView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.downloads_list, null);

		localListView = (DownloadsListView) localView.findViewById(R.id.list);
		TextView emptyView = (TextView) localView.findViewById(R.id.list_msg);
		localListView.setEmptyView(emptyView);
		localListView.setActivity(this);

		// Rows with a null visibility are kept as well, because SQL 'visibility <> 2' alone would
		// drop NULLs.
		cursor = managedQuery(DownloadStatus.CONTENT_URI, DbColumns.DOWNLOAD_COLUMNS,
                "visibility IS NULL OR visibility <> '2'",
                null, "_id desc");
		if (cursor != null) {
			statusColumn = cursor.getColumnIndexOrThrow("status");
			idColumn = cursor.getColumnIndexOrThrow("_id");
            titleColumn = cursor.getColumnIndexOrThrow("title");

			downloadsAdapter = new DownloadsCursorAdapter(this, cursor);
			localListView.setAdapter(downloadsAdapter);

			localListView.setOnCreateContextMenuListener(this);
			localListView.setOnItemClickListener(new ItemClickHandler(this));

			// When the activity is opened with a download's content URI, it scans for that id so
			// it can report an error and scroll to the row.
			Intent intent = getIntent();
			if (intent != null && intent.getData() != null) {
				long id = ContentUris.parseId(intent.getData());
                int position = -1;
				// The loop stops on the matching row; if there is no match it ends past the last
				// row, which is what the isAfterLast check below tells apart.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					if (id == cursor.getLong(idColumn)) {
                        position = cursor.getPosition();
						break;
					}
				}
                if(!cursor.isAfterLast()) {
                    int status = cursor.getInt(statusColumn);
                    if(DownloadStatus.isStatusError(status)) {
                        String filename = null;
                        // Status 492 gets its own dialog, whose negative button deletes that
                        // download's provider row by id. Other error statuses show the adapter's
                        // message with only an OK button.
                        if(status == 492) {
                            String v = cursor.getString(titleColumn);
                            if(v == null || v.length() == 0) v = getString(R.string.unknow_file_name);
                            filename = v;
                            // The id is copied into a final local so the anonymous click listener
                            // can capture it.
                            final long longId = id;
                            String fileMsg = getString(R.string.delete_failed_nospace_msgbox, filename);
                            new MxAlertDialog.Builder(this)
                                    .setTitle(R.string.delete_failed_nospace)
                                    .setMessage(fileMsg)
                                    .setPositiveButton(R.string.determine,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .setNegativeButton(R.string.deleteall,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getContentResolver().delete(
                                                            ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, longId),
                                                            null, null);
                                                }
                                            }).create().show();
                        } else {
                            new MxAlertDialog.Builder(this)
                                    .setTitle(R.string.fail_tip)
                                    .setMessage(DownloadsCursorAdapter.getErrorMessage(status))
                                    .setPositiveButton(R.string.determine,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();
                        }
                    }

                }
				// Scrolls only when a match was found; position stays -1 otherwise.
				if (position >= 0) {
					localListView.setSelection(position);
				}
			}
		}

		return localView;
	}

	public final View createCloudView(ArrayList<FileEntry> fileEntries) {

		LinearLayout cloudView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.cloud_downloads_list, null);

		cloudListView = (CloudDownloadsListView) cloudView.findViewById(R.id.cloud_list);
		cloudListView.setActivity(this);

		TextView emptyView = (TextView) cloudView.findViewById(R.id.cloud_list_msg);
		cloudListView.setEmptyView(emptyView);

		// The cloud list gets its data from the entries passed in; this activity keeps no other
		// copy of them.
		FileEntryAdapter fileAdapter = new FileEntryAdapter(this, fileEntries);
		cloudListView.setAdapter(fileAdapter);

		cloudListView.setOnItemClickListener(new ItemButtonClickHandler(this));

		return cloudView;
	}

	/**
	 * Pause and resume both build the provider URI from the record id and pass true to the
	 * transfer helper.
	 */
	final void stopCloudTransfer(long id) {
		Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
		CloudTransferHelper.pauseTask(this, uri, true);
	}

	final void startCloudTransfer(long id) {
		Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, id);
		CloudTransferHelper.resumeTask(this, uri, true);
	}

	/**
	 * 发送文件到设备
	 */
	final void sendFileToDevice(int position) {
		AccountManager.getInstance();
		// Anonymous users get a login prompt instead of a send.
		if (AccountManager.isAnonymous()) {
			CloudTransferHelper.showConfirmDialog(this, R.string.device_send_title, R.string.cloud_login_confirm_send_to_device);
			return;
		}

		cursor.moveToPosition(position);
		// _data holds the local file path sent to the next screen, and title is shown if that file
		// is missing.
		String localurl = cursor.getString(cursor.getColumnIndex("_data"));

		cursor.moveToPosition(position);
		int columnWhich = cursor.getColumnIndexOrThrow("title");
		String localTitle = cursor.getString(columnWhich);

		if (!FileUtil.exists(localurl)) {
			// This is a local error dialog, separate from the progressDialog field; its OK button
			// dismisses it through DismissDialogClickListener.
			Dialog progressDialog = new Dialog(DownloadActivity.this, R.style.cloudProgressDialog);
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogLayoutView = inflater.inflate(R.layout.cloud_progress_dialog_container, null);

			TextView hostname = (TextView) dialogLayoutView.findViewById(R.id.host_name);
			hostname.setText(localTitle);

			TextView tipTxt = (TextView) dialogLayoutView.findViewById(R.id.title);
			tipTxt.setText(R.string.cloud_file_not_exist);
			Button okBtn = (Button) dialogLayoutView.findViewById(R.id.cloud_pc_connect_err_btn);
			okBtn.setText(R.string.determine);
			okBtn.setOnClickListener(new DismissDialogClickListener(this, progressDialog));
			View deviceTxt = dialogLayoutView.findViewById(R.id.cloud_pc_connect_info);
			// The device info line is hidden because this dialog only reports the missing file.
			deviceTxt.setVisibility(View.GONE);

			// The width comes from a dimension resource, and the height wraps the content.
			int width = DownloadActivity.this.getResources().getDimensionPixelSize(R.dimen.cloud_trans_err_dialog_width);
			progressDialog.setContentView(dialogLayoutView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
			progressDialog.show();
			return;
		}

		int taskId = getDownloadId(position);
		Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, taskId);

		// The file path is put under both cloud.data_content and local_path, next to the download
		// URI, and the action keeps MxCloudSendActivity to its LAN-only screen.
		Bundle bundle = new Bundle();
		bundle.putCharSequence("cloud.data_type", "file");
		bundle.putCharSequence("cloud.data_content", localurl);
		bundle.putCharSequence("download.uri", uri.toString());
		bundle.putCharSequence("local_path", localurl);
        Intent sendIntent = new Intent();
		sendIntent.putExtras(bundle);
		sendIntent.setAction("show_ui_for_only_lan");
		sendIntent.setClass(DownloadActivity.this, MxCloudSendActivity.class);
		startActivity(sendIntent);
	}

	@Override
	public boolean handleCommand(int command, android.view.View view) {

		// Every case returns false. 32769 and 32779 go back, 32783 refreshes the cloud tab, and
		// 32772 opens the URL-entry view, whose buttons feed 32779 and 32780.
		switch (command) {
		case 32769:
			goBackOrFinish();
			break;

		case 32770:
			showClearAllDialog();
			break;

		case 32811:
            openDownloadedFile(selectedPosition);
            break;
		case 32771:
			// Toggles all tasks: pauses them when refreshActiveFlag found an active download, and
			// resumes them otherwise.
			if (hasActiveDownload) {
				CloudTransferHelper.pauseAllTasks(this, true);
			} else {
				CloudTransferHelper.resumeAllTasks(this, true);
			}

			break;

		case 32772:

			DownloadBackgroundClientView backgroundView = new DownloadBackgroundClientView(this, this, this);
			getViewManager().pushView(backgroundView);

			// The buttons are bound only after pushView, because findViewById can find them only
			// once the background view is attached.
			bindClickEvent(R.id.btn_cancel, findViewById(R.id.btn_cancel), 32779, this);
			bindClickEvent(R.id.btn_ok, findViewById(R.id.btn_ok), 32780, this);

			break;

		case 32779:
			goBackOrFinish();
			break;

		case 32780:
			String url = ((EditText) findViewById(R.id.bg_url)).getText().toString();
			if (url.length() <= 7 || !URLUtil.isNetworkUrl(url)) {
				Toast.makeText(this, getResources().getString(R.string.download_showErr), Toast.LENGTH_SHORT).show();
				return false;
			}
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(((EditText) findViewById(R.id.bg_url)).getWindowToken(), 0);

			// Leaves the URL-entry view before the background fetch starts; the keyboard was
			// hidden first, while the field was still attached.
			goBackOrFinish();

			try {
				LoadUrlThread loadUrlTask = new LoadUrlThread(this, url);
				loadUrlTask.start();
			} catch (Exception ex) {

				String msg = "url=" + url;
				ex.printStackTrace();
			}
			break;
		case 32783:
			// Forced sync with progress dialog, then the cloud list is reloaded.
			syncCloudFiles(true);
			showCloudTab();

			break;

		default:
			break;
		}

		return false;
	}

	private void goBackOrFinish() {
		// Pops one client view if the current view allows it, otherwise closes the activity.
		// Either way the active-download flag and list are then refreshed.
		if (getViewManager().getCurrentView().canGoBack()) {
			getViewManager().getCurrentView().goBack();
		} else {
			finish();
		}
		refreshActiveFlag();
	}

	/**
	 * 删除确认 有无删除文件全部删除
	 */
	public final void showDeleteConfirmDialog() {

		// The checkbox value is read when the positive button is pressed, not when the dialog is
		// built.
		CheckBox deleteCB = new CheckBox(this);
		deleteCB.setText(R.string.delete_file_at_same_time);
		deleteCB.setChecked(false);
		deleteCB.setWidth(260);// pixel
		deleteCB.setButtonDrawable(R.drawable.check_button_notshadow_selector);
		deleteCB.setTextColor(getResources().getColor(R.color.common_text_color));
		deleteCB.setTextSize(14f);
		new MxAlertDialog.Builder(this)
		.setTitle(R.string.delete_confirm)
		.setView(deleteCB)
		.setPositiveButton(R.string.determine,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The id is looked up from selectedPosition at click time, so a change in
						// selection while the dialog is open affects which row is cancelled.
						int downloadId = getDownloadId(selectedPosition);
						boolean deleteFile = deleteCB.isChecked();
						Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId);
						CloudTransferHelper.cancelTask(DownloadActivity.this, uri, true, deleteFile);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).create().show();
	}

	public final void resumeTask() {
		cursor.moveToPosition(selectedPosition);
		// Calls cancelTask with both flags false for the selected row. It then cancels the
		// notification whose id is the task id plus 61440, for example task 12 becomes 61452, the
		// same offset clearAllDownloads uses.
		int taskId = cursor.getInt(cursor.getColumnIndex("_id"));

		Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, taskId);
		CloudTransferHelper.cancelTask(this, uri, false, false);

		DownloadInitializer.cancelNotification(this, taskId + 61440);
	}

	/**
	 * 打开本地文件
	 */
	public final void openDownloadedFile(int position) {
		cursor.moveToPosition(position);
		int filenameIndex = cursor.getColumnIndexOrThrow("_data");
		String filename = cursor.getString(filenameIndex);
		// A missing or empty path, or a file no longer on disk, only shows a long toast.
		if (TextUtils.isEmpty(filename) || !new File(filename).exists()) {
			Toast.makeText(this, R.string.file_not_exist_error, Toast.LENGTH_LONG).show();
			return;
		}

		// .murl files, matched without regard to case, hold JSON with a url key. That URL opens in
		// MxBrowserActivity and this activity finishes; a parse error is only logged and nothing
		// opens.
		if (filename.toLowerCase(Locale.getDefault()).endsWith(".murl")) {
			try {
				String content = FileUtil.readFile(filename);
				JSONObject jsonObj = new JSONObject(content);
				String url = jsonObj.getString("url");

				Intent intent = new Intent("com.mx.syremex.OPEN_CURRENT");
				intent.setClass(this, MxBrowserActivity.class);
				intent.setData(Uri.parse(url));
				intent.putExtra("appid", "com.mx.syremex.local");
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return;
		}

		int mimetypeIndex = cursor.getColumnIndexOrThrow("mimetype");
		String mimetype = cursor.getString(mimetypeIndex);
		Uri path = Uri.parse(filename);
		if (path.getScheme() == null) {
			path = Uri.fromFile(new File(filename));
		}
		
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(path, mimetype);
		intent.putExtra("appid", "com.mx.syremex.local");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		String msg = "openDownload mimetype=" + mimetype;

		// HTML opens in this browser. For APKs, setFlags replaces CLEAR_TOP with NEW_TASK instead
		// of adding to it; every other type keeps CLEAR_TOP.
		if (mimetype != null && mimetype.equals("text/html")) {
			intent.setClass(getApplicationContext(), MxBrowserActivity.class);
		} else if ("application/vnd.android.package-archive".equals(mimetype)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			new MxAlertDialog.Builder(this).setTitle(R.string.no_download_activity).setMessage(R.string.install_download_activity).setPositiveButton(
                    R.string.determine, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	/**
	 * 设置当前条目为已读
	 */
	public final void markAsRead(int position) {
		cursor.moveToPosition(position);
		int status = cursor.getInt(statusColumn);

		int visibilityIndex = cursor.getColumnIndexOrThrow("visibility");
		int visibility = cursor.getInt(visibilityIndex);

		// Only finished rows (success or completed status) with visibility 1 or 3 are changed to
		// 0; any other row is left untouched.
		if ((DownloadStatus.isStatusSuccess(status) || DownloadStatus.isStatusCompleted(status))
				&&
				(visibility == 1
						|| visibility == 3)) {
			ContentValues values = new ContentValues();
			values.put("visibility", 0);
			Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, cursor.getLong(idColumn));
			getContentResolver().update(uri, values, null, null);
		}
	}

	final void restartDownload() {
		cursor.moveToPosition(selectedPosition);
		cursor.moveToPosition(selectedPosition);
		String filename = cursor.getString(cursor.getColumnIndex("_data"));

		// 重新下载时删除之前的文件
		if (filename != null) {
			File file = new File(filename);
			if (file.exists())
				file.delete();
		}

		int downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));

		String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));

		// Both branches reset current_bytes, status 190, control, operation and visibility.
		// Special types are also set back to type normal but are not resumed here, while other
		// types are resumed at once through CloudTransferHelper.
		if (DownloadStatus.isSpecialType(type)) {
			ContentValues values = new ContentValues();
			values.put("current_bytes", 0);
			values.put("status", 190);
			values.put("control", 0);
			// 置回正常状态
			values.put("type", "normal");
			values.put("operation", 0);
			values.put("visibility", 1);

			// idColumn and the _id lookup above read the same column, so this URI and downloadId
			// point to the same row.
			Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, cursor.getInt(idColumn));
			getContentResolver().update(uri, values, null, null);

		} else {

			ContentValues values = new ContentValues();
			values.put("current_bytes", 0);
			values.put("status", 190);
			values.put("control", 0);
			values.put("operation", 0);
			values.put("visibility", 1);
			Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, cursor.getInt(idColumn));
			getContentResolver().update(uri, values, null, null);

			
			CloudTransferHelper.resumeTask(this, ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId), true);
		}

	}

	/**
	 * 上传到个人云桌面
	 */
	final void uploadToCloud() {
		AccountManager.getInstance();
		if (AccountManager.isAnonymous()) {
			CloudTransferHelper.showConfirmDialog(this, R.string.cloud_upload_title,
					R.string.cloud_login_confirm);
			return;
		}

		cursor.moveToPosition(selectedPosition);

		int downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		Uri uri = ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId);
		// The id returned by the upload call is handed to showErrorToast, which decides from it
		// whether to warn.
		int taskId = CloudTransferHelper.uploadFileToCloudDisk(this, uri);

		CloudUtils.showErrorToast(getApplicationContext(), taskId);
	}

	final void refreshDownloadState() {
		cursor.moveToPosition(selectedPosition);
		String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));

		// Only null, empty or normal, normal_disk and normal_dsnd types are refreshed. The row's
		// id, control, supportrange and path are passed to DownloadInitializer.updateDownload.
		if (TextUtils.isEmpty(type) || type.equals("normal")
				|| type.equals("normal_disk") || type.equals("normal_dsnd")) {
			int downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			int downloadControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
			int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
			int downloadSupportRange = cursor.getInt(cursor.getColumnIndexOrThrow("supportrange"));
			String filename = cursor.getString(cursor.getColumnIndexOrThrow("_data"));

			DownloadInitializer.updateDownload(getBaseContext(), downloadId, downloadControl,
					downloadSupportRange, filename);
		}
	}

	/**
	 * Each getter moves the shared cursor to the given row as a side effect before reading its
	 * column.
	 */
	public final int getDownloadId(int position) {
		cursor.moveToPosition(position);
		int downloadId = cursor.getInt(idColumn);
		return downloadId;
	}

	public final int getDownloadStatus(int position) {
		cursor.moveToPosition(position);
		int downloadSatus = cursor.getInt(cursor.getColumnIndex("status"));
		return downloadSatus;
	}

	public final String getDownloadType(int position) {
		cursor.moveToPosition(position);
		String type = cursor.getString(cursor.getColumnIndex("type"));
		return type;
	}


	public final int getDownloadControl(int position) {
		cursor.moveToPosition(position);
		int control = cursor.getInt(cursor.getColumnIndex("control"));
		return control;
	}

	/**
	 * 刷新本地列表,并检查是否有正在运行的下载任务
	 */
	private void refreshActiveFlag() {
		// Does nothing in the cloud tab. In the local tab it requeries, tells the adapter, then
		// stops at the first row with status 192 or 1990 and control 0 to set hasActiveDownload.
		if (tabMode == 1) {
			hasActiveDownload = false;
			cursor.requery();
			downloadsAdapter.notifyDataSetChanged();
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
					if ((192 == downloadStatus || 1990 == downloadStatus)
							&& cursor.getInt(cursor
									.getColumnIndex("control")) == 0) {
						hasActiveDownload = true;
						break;
					}
					if (193 == downloadStatus
							|| 1991 == downloadStatus) {
						int control = cursor.getInt(cursor.getColumnIndex("control"));
					}
					cursor.moveToNext();
				}
			}
		}
	}

	/**
	 * 取消所有任务,可同时删除文件
	 */
	private void clearAllDownloads(boolean deleteFiles) {
		// For each row this cancels the task, cancels both notification ids (id and id + 61440)
		// and, when asked, deletes the file. It needs notificationManager, which onStart sets.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int downloadId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				CloudTransferHelper.cancelTask(getApplication(),
						ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, downloadId), true, deleteFiles);
				notificationManager.cancel(downloadId);
				notificationManager.cancel(downloadId + 61440);
				String filename = cursor.getString(cursor.getColumnIndex("_data"));
				if (deleteFiles) {
					FileCleaner.deleteFile(getApplicationContext(), filename);
				}
				cursor.moveToNext();
			}
		}
	}

	/**
	 * 显示清空所有任务提示框
	 */
	final void showClearAllDialog() {
		// With no rows, no dialog is shown.
		if (cursor.getCount() == 0)
			return;

		CheckBox deleteFilesCheckBox = new CheckBox(this);
		deleteFilesCheckBox.setText(R.string.delete_file_at_same_time);
		deleteFilesCheckBox.setChecked(false);
		deleteFilesCheckBox.setWidth(260);// pixel
		deleteFilesCheckBox.setButtonDrawable(R.drawable.check_button_notshadow_selector);
		deleteFilesCheckBox.setTextColor(getResources().getColor(R.color.common_text_color));
		deleteFilesCheckBox.setTextSize(14f);

		new MxAlertDialog.Builder(this).setTitle(R.string.clear_all_confirm_title).setView(deleteFilesCheckBox).setPositiveButton(R.string.determine,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The checkbox decides whether files are deleted along with the cancelled
						// tasks.
						clearAllDownloads(deleteFilesCheckBox.isChecked());
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				}).create().show();
	

	}

	public final void refreshIfVisible() {
		// mActivityInPause comes from the base activity; while paused, refreshes are skipped.
		if (!mActivityInPause)
		{
			refreshActiveFlag();
		}
	}

	/**
	 * 获取headers信息并开始下载
	 */
	public final void startDownloadFromUrl(String url) {
		URL mUrl;
		HttpURLConnection conn = null;
		long contentLength = 0;
		String contentDisposition = null;
		String userAgent = null;
		String contentType = null;
		try {
			mUrl = new URL(url);
			// Runs a blocking HTTP request on the calling thread. A response code of 400 or more
			// ends the method without starting a download.
			conn = (HttpURLConnection) mUrl.openConnection();

			if (conn.getResponseCode() >= 400) {
				return;
			}

			String headerFieldKey;
			// Keys are read from index 1 up to the first null key, and only the lowercase names
			// compared here are picked up.
			for (int i = 1; (headerFieldKey = conn.getHeaderFieldKey(i)) != null; ) {
				if (headerFieldKey.equals("content-length")) {
					String contentLengthString = conn.getHeaderField(headerFieldKey);
					contentLength = Integer.parseInt(contentLengthString);
				} else if (headerFieldKey.equals("content-type")) {
					contentType = conn.getHeaderField(headerFieldKey);
				} else if (headerFieldKey.equals("content-disposition")) {
					contentDisposition = conn.getHeaderField(headerFieldKey);
				} else if (headerFieldKey.equals("user-agent")) {
					userAgent = conn.getHeaderField(headerFieldKey);
				} else if (headerFieldKey.equals("content-encoding")) {
					conn.getHeaderField(headerFieldKey);
				} else if (headerFieldKey.equals("transfer-encoding")) {
					conn.getHeaderField(headerFieldKey);
				}
				++i;
			}
		}catch (IOException io) {
			io.printStackTrace();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}

		// A server type is normalised first. text/plain and octet-stream are replaced by the
		// URL-derived type when one exists, and the two WAP types are mapped to text/plain and
		// application/xhtml+xml. Without a content type, the type is guessed from the URL alone.
		if (contentType != null) {
			String mimeType = DownloadStarter.resolveMimeType(url, contentType);

			 if (mimeType.equals("text/plain") || mimeType.equals("application/octet-stream")) {
	                String newMimeType =
	                    DownloadStarter.getMimeTypeFromUrl(url);
	                if (newMimeType != null) {
	                    mimeType = newMimeType;
	               }
	           }else if (mimeType.equals("text/vnd.wap.wml")) {
	        	   mimeType = "text/plain";
	           }else if (mimeType.equals("application/vnd.wap.xhtml+xml")) {
	        	   mimeType = "application/xhtml+xml";
	           }

			 contentType = mimeType;
		} else {
			contentType = DownloadStarter.guessMimeType(url, null);
		}
		DownloadStarter.startDownload(this, url, userAgent, contentDisposition, contentType, contentLength);
	}

	public final void showRenameDialog() {
        cursor.moveToPosition(selectedPosition);
        String filepath = cursor.getString(cursor.getColumnIndex("_data"));
        String msg = "filepath: " + filepath;
		
		if(!FileUtil.exists(filepath)) {
			Toast.makeText(this, R.string.file_not_exist_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// Keeps the directory part with its trailing separator, so /sdcard/Download/a.zip gives
		// /sdcard/Download/. RenameClickListener joins it with the new name.
		String prefix = filepath.substring(0, filepath.lastIndexOf(File.separator) + 1);
		String oldtitle = cursor.getString(cursor.getColumnIndex("title"));
		View view = LayoutInflater.from(this).inflate(R.layout.rename_download, null);
		final EditText editText = (EditText)view.findViewById(R.id.rename_download_title);
		editText.setText(oldtitle);

       new MxAlertDialog.Builder(this).setTitle(R.string.rename_dialog_title).setView(view).setPositiveButton(R.string.determine, new RenameClickListener(this,editText,prefix,filepath)).setNegativeButton(R.string.cancel, new ShowingResetClickListener(this)).create().show();
    }

    public static boolean renameFile(String srcName, String newName) {
        // File.renameTo reports failure by returning false rather than by throwing.
        return new File(srcName).renameTo(new File(newName));
    }

	@Override
	protected void onStart() {
		super.onStart();
		// The notification manager is fetched on every start; clearAllDownloads depends on it
		// being set.
		notificationManager = DownloadNotificationManager.getInstance(this);
		updateTabState();



	}

	@Override
	protected void onStop() {
		super.onStop();
		// Posts a cloud task with argument 0 on stop, the same call setupUI makes after showing
		// the badge.
		CloudTransferHelper.postCloudTask(0);
	}

	@Override
	protected void onMxDestroy() {
		super.onMxDestroy();
		// Removes this receiver from every action registered in onCreateMxActivity.
		BroadcastRegistry.getInstance().unregisterListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		updateTabState();
	}
	
	@Override
	
	protected void changeSkin() {
		super.changeSkin();
		BrowserPreferences prefs = BrowserPreferences.getInstance();
		// The default skin uses the app's own main_bg. Other skins resolve skin_main_bg in the
		// skin package and load it from that package's resources.
		if(prefs.useDefaultSkin) {
			AppUtils.setBackground(getResources(), R.drawable.main_bg, getMainFrame().findViewById(R.id.main_frame_container));
		}else {
			int id = SkinResources.getInstance().resolveId(R.drawable.skin_main_bg);
		AppUtils.setBackground(SkinResources.getInstance().getSkinResources(), id, getMainFrame().findViewById(R.id.main_frame_container));
		}
		
	}

    @Override
    public void onReceiveAction(Context c, Intent intent) {
        String action = intent.getAction();
        String msg = "action=" + action;
        if("com.mx.action.skin.changed".equals(action)) {
            changeSkin();
        }else if("com.mx.syremex.clouddisk.upload.success".equals(action)) {
        	// The badge is refreshed only outside the cloud tab, where new uploads would otherwise
        	// go unseen.
        	if(tabMode != 2) {
        		 int newCloudFileNum = CloudTransferHelper.getNewCloudFileNum(this);
                 updateCloudBadge(newCloudFileNum);
        	}
        }else if("com.mx.syremex.cloud.storage".equals(action)) {
        	syncCloudFiles(false);
        }else if("com.mx.syremex.cloud.storage.local".equals(action)) {
        	syncCloudFiles(false);
        	updateCloudBadge(0);
        }
    }
}
