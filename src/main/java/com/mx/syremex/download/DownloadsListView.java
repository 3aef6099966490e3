/*
 * List view for the downloads screen that builds a per-row context menu from the row's status and
 * type and routes chosen items to DownloadActivity. Both halves read row data through the
 * activity, so the activity must be set before any menu opens. Each item id added in
 * onCreateMxContextMenu has a matching case in onMxMenuItemClick.
 */
package com.mx.syremex.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mx.braretro.MenuPopup;
import com.mx.braretro.MxListView;
import com.mx.braretro.MxMenuItem;
import com.mx.braretro.MxMenuItemImpl;

public class DownloadsListView extends MxListView {

	private DownloadActivity activity;

	/**
	 * The inflation constructor leaves activity null, so setActivity must be called before either
	 * menu method runs, since both dereference it.
	 */
	public DownloadsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();

	}

	public DownloadsListView(DownloadActivity activity) {
		super(activity);
		this.activity = activity;
		this.initView();

	}

	public final void setActivity(DownloadActivity activity) {
		this.activity = activity;
	}

	/**
	 * Uses a transparent cache hint and no dividers, with layout params that fill the width and
	 * take weight 1 in a linear parent.
	 */
	private void initView() {

		setCacheColorHint(0);
		setDividerHeight(0);
		setScrollBarStyle(33554432);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

	}

	@Override
	public void onMxMenuItemClick(MxMenuItem item, ContextMenu.ContextMenuInfo menuInfo) {
		// Cursor and selectedPosition are set before dispatch. Handlers such as showRenameDialog
		// and restartDownload receive no position, so this activity state is their only link to
		// the tapped row.
		AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		activity.cursor.moveToPosition(info.position);
		activity.selectedPosition = info.position;
		switch (item.getId()) {

		case 32785:
			activity.sendFileToDevice(info.position);
			break;
		case 32781:
			activity.showRenameDialog();
			break;
		case 32773:
			activity.markAsRead(info.position);
			activity.openDownloadedFile(info.position);
			break;
		case 32776:
			activity.showDeleteConfirmDialog();
			break;
		case 32777:
			// Cloud start and stop (32777, 32778) take the download id looked up from the
			// position, not the position itself.
			int id = activity.getDownloadId(info.position);
			activity.startCloudTransfer(id);
			break;
		case 32770:
			activity.showClearAllDialog();
			break;
		case 32774:
			activity.restartDownload();
			break;
		case 32782:
			activity.refreshDownloadState();
			break;
		case 32775:
			activity.uploadToCloud();
			break;
		case 32784:
			activity.resumeTask();
			break;
		case 32778:
			int downloadId = activity.getDownloadId(info.position);
			activity.stopCloudTransfer(downloadId);
		}

	}

	@Override
	public boolean onCreateMxContextMenu(MenuPopup menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		final int control;
		AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		int status = activity.getDownloadStatus(info.position);
		String type = activity.getDownloadType(info.position);
		// each row: icon resource, menu item id, title resource
		int contextMenuOptions[][];
		// The open item comes first whenever the status is openable, regardless of the type and of
		// the branches below.
		if (DownloadStatus.isOpenable(status)) {
			menu.addItem(((MxMenuItemImpl) menu.createItem()).setup(
					2131558989, 2130837667, 32773));
		}
		// Rows of type "local_receive" get their own menus. For other types the checks run in this
		// order: success/completed, failed/stopped, cloud task, then raw status codes. The first
		// match wins.
		if (!"local_receive".equals(type)) {
			if (DownloadStatus.isSuccess(status) || DownloadStatus.isCompleted(status)) {
				contextMenuOptions = (new int[][] {
						new int[] { 2130837683, 32781, 2131558995 },
						new int[] { 2130837665, 32776, 2131558994 },
						new int[] { 2130837683, 32770, 2131558997 },
						new int[] { 2130837682, 32774, 2131558990 },
						new int[] { 2130837687, 32785, 2131559291 },
						new int[] { 2130837682, 32775, 2131558991 } });
			} else if (DownloadStatus.isFailed(status)
					|| DownloadStatus.isStopped(status)) {
				contextMenuOptions = (new int[][] {
						new int[] { 2130837682, 32774, 2131558990 },
						new int[] { 2130837665, 32776, 2131558994 },
						new int[] { 2130837683, 32770, 2131558997 } });
			} else if (DownloadStatus.isCloudTask(status)) {
				contextMenuOptions = (new int[][] {
						new int[] { 2130837667, 32777, 2131558993 },
						new int[] { 2130837683, 32770, 2131558997 },
						new int[] { 2130837665, 32784, 2131559035 } });
			} else {
				control = activity
						.getDownloadControl(info.position);
				// Raw codes pair the status with the row's control value. For example, 192 with
				// control 0 offers 32778 (stopCloudTransfer), delete and clear all, while 193 with
				// control 1 offers 32777 and a delete item with a different title. Any unmatched
				// status falls back to delete and clear all.
				if (192 == status && control == 0) {
					contextMenuOptions = (new int[][] {
							new int[] { 2130837666, 32778, 2131558992 },
							new int[] { 2130837665, 32776, 2131558994 },
							new int[] { 2130837683, 32770, 2131558997 } });
				} else if (1990 == status) {
					contextMenuOptions = (new int[][] {
							new int[] { 2130837665, 32784, 2131559035 },
							new int[] { 2130837683, 32770, 2131558997 } });
				} else if (193 == status && control == 1) {
					contextMenuOptions = (new int[][] {
							new int[] { 2130837667, 32777, 2131558993 },
							new int[] { 2130837665, 32776, 2131558996 },
							new int[] { 2130837683, 32770, 2131558997 } });
				} else if (1991 == status) {
					contextMenuOptions = (new int[][] {
							new int[] { 2130837665, 32784, 2131559035 },
							new int[] { 2130837683, 32770, 2131558997 } });
				} else {
					String unhandled = " DownloadsListView Unhandled status:" + String.valueOf(status);
					contextMenuOptions = new int[][] {
							new int[] { 2130837665, 32776, 2131558994 },
							new int[] { 2130837683, 32770, 2131558997 } };
				}
			}
		} else {

			if (DownloadStatus.isSuccess(status)) {
				contextMenuOptions = (new int[][] {
						new int[] { 2130837683, 32781, 2131558995 },
						new int[] { 2130837665, 32776, 2131558994 },
						new int[] { 2130837683, 32770, 2131558997 },
						new int[] { 2130837687, 32785, 2131559291 },
						new int[] { 2130837682, 32775, 2131558991 } });
			} else {
				contextMenuOptions = (new int[][] {
						new int[] { 2130837665, 32776, 2131559036 },
						new int[] { 2130837683, 32770, 2131558997 } });
			}
		}

		// setup takes title, icon and id, so each {icon, id, title} row is passed as columns 2, 0,
		// 1.
		for (int i = 0; i < contextMenuOptions.length; i++)
			menu.addItem(((MxMenuItemImpl) menu.createItem())
					.setup(contextMenuOptions[i][2], contextMenuOptions[i][0],
							contextMenuOptions[i][1]));

		// Restart (32774) is added by several branches and removed here when the type is not
		// retryable, so it appears only for retryable types.
		if (!DownloadStatus.isRetryable(type)) {
			menu.removeItem(32774);
		}

		activity.updateTabState();
		return true;
	}

}
