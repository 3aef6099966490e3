/*
 * View that shows browsing history as an expandable list of groups, with a search field and a
 * separate flat search list in the same container. It loads data by clearing historyItems and
 * historyGroups, refilling them through HistoryDatabase.loadGroups, and notifying the adapter.
 * reload does this and switches back from the search list to the grouped list. Item actions go
 * through static helpers that open URLs, broadcast background-open requests, start
 * BookmarkActivity, add to quick dial, or queue removal tasks. When the host is HistoryActivity,
 * the view fills that activity's tool bar with two buttons.
 */
package com.mx.syremex.history;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.syremex.MxBrowserClientView;
import com.mx.syremex.R;
import com.mx.syremex.TabEventListener;
import com.mx.syremex.bookmark.BookmarkActivity;
import com.mx.syremex.navigation.QuickDialDb;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.widget.MxAlertDialog;
import com.mx.braretro.ActionReceiver;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.BroadcastRegistry;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxEditText;
import com.mx.braretro.MxExpandableListView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.SkinResources;

import java.util.ArrayList;

public class MxHistoryClientView extends MxBrowserClientView implements ActionReceiver {

	private TextView emptyView;
	private MxEditText searchEdit;
	MxExpandableListView listView;
	HistorySearchListView searchListView;
	HistoryExpandableAdapter adapter;

	private ViewGroup container;
	/**
	 * Cache from row id to item, filled by HistoryDatabase.loadGroups and cleared together with
	 * historyGroups before each load.
	 */
	private SparseArray<HistoryItem> historyItems = new SparseArray<HistoryItem>();
	ArrayList<HistoryGroup> historyGroups = new ArrayList<HistoryGroup>();

	@Override
	public String getTitle() {
		return getActivity().getResources().getString(R.string.bookmark_history);
	}

	@Override
	protected void doLoadUrl(String uri) {
	}

	/**
	 * Assigned the activity in the constructor and used for the toast and the child views built
	 * there.
	 */
	Context context = null;
	Handler handler = new HistoryMessageHandler(this);

	/**
	 * Single-row removal runs on BackgroundExecutor through RemoveHistoryItemTask.
	 */
	static void removeItemInBackground(MxHistoryClientView view, int id) {
		BackgroundExecutor.getInstance().submit(new RemoveHistoryItemTask(view, id));
	}

	static void openItem(MxHistoryClientView view, HistoryItem item) {
		view.openNewUrl(item.url, true);
	}

	static void removeGroupInBackground(MxHistoryClientView view, int position) {
		BackgroundExecutor.getInstance().submit(new RemoveHistoryGroupTask(view, position));
	}

	/**
	 * Shows a toast, then broadcasts an OPEN_BG_IN_NEW intent carrying the URL and a local app id
	 * for a receiver elsewhere to act on.
	 */
	static void openItemInBackground(MxHistoryClientView view, HistoryItem item) {
		Toast.makeText(view.context, 2131558715, Toast.LENGTH_LONG).show();
		Intent intent = new Intent("com.mx.syremex.OPEN_BG_IN_NEW");
		intent.putExtra("url", item.url);
		intent.putExtra("appid", "com.mx.syremex.local");
		BroadcastRegistry.getInstance().sendBroadcast(intent);
	}

	static void addToQuickDial(MxHistoryClientView view, HistoryItem item) {
		QuickDialDb.addQuickDialAsync(view.getContext(), item.title, item.url);
	}

	static void addBookmark(MxHistoryClientView view, HistoryItem item) {
		Intent intent = new Intent();
		intent.setClass(view.getActivity(), BookmarkActivity.class);
		intent.putExtra("new", true);
		intent.putExtra("url", item.url);
		intent.putExtra("title", item.title);
		view.getActivity().startActivity(intent);
	}

	void onItemClick(HistoryItem item) {
		openItem(this, item);
	}

	void doOpenWindow(HistoryItem item) {
		openItemInBackground(this, item);
	}

	void addTabToBookmark(HistoryItem item) {
		addBookmark(this, item);
	}

	void doAddFavorite(HistoryItem item) {
		addToQuickDial(this, item);
	}

	void removeFromBookmark(int rowId) {
		removeItemInBackground(this, rowId);
	}

	/**
	 * Asks for confirmation. On OK, each id in otherRowIds is queued for single-row removal, then
	 * rowId goes to removeGroupInBackground, which takes it as a group position. Cancel does
	 * nothing.
	 */
	void showConfirmDeleteHistory(final int rowId, final int... otherRowIds) {
		new MxAlertDialog.Builder(getContext()).setTitle(R.string.bmk_deletehistory)
				.setPositiveButton(R.string.mdtp_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (int otherRowId : otherRowIds) {
							removeFromBookmark(otherRowId);
						}
						removeGroupInBackground(MxHistoryClientView.this, rowId);
					}
				}).setNegativeButton(R.string.mdtp_cancel, null).create().show();
	}

	public MxHistoryClientView(MxActivity<?> activity, TabEventListener listener) {
		super(activity, listener);
		BroadcastRegistry.getInstance().registerListener("com.mx.action.skin.changed", this);
		this.context = activity;
		View.inflate(activity, R.layout.bookmark_history_view, this);
		applySkinIcons();

		final MxEditText searchEdit = (MxEditText) findViewById(R.id.history_search);
		searchEdit.setBackgroundDrawable(SkinResources.getInstance().getDrawable2(R.drawable.history_search_bg));
		searchEdit.getEditText().setCompoundDrawablesWithIntrinsicBounds(R.drawable.find_filled_labelbar_blue, 0, 0, 0);
		searchEdit.getEditText().setCompoundDrawablePadding(6);
		searchEdit.getEditText().setTextSize(13);
		this.searchEdit = searchEdit;
		emptyView = new TextView(context);
		emptyView.setTypeface(null, Typeface.BOLD);
		emptyView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		emptyView.setText(R.string.incognito_history_toast);
		emptyView.setGravity(Gravity.CENTER);

		listView = (MxExpandableListView) View.inflate(context, R.layout.bookmark_history_list, null);
		listView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.TOP));

		container = (ViewGroup) findViewById(R.id.bottom_host);

		// All three lists share bottom_host. The search list starts GONE, so the grouped list or
		// its empty view shows first.
		container.addView(emptyView);
		container.addView(listView);

		// The list shows emptyView whenever the adapter reports no groups.
		listView.setEmptyView(emptyView);
		if (searchEdit != null) {
			searchEdit.getEditText().addTextChangedListener(new HistorySearchTextWatcher(this));
		}

		listView.setOnGroupClickListener(new HistoryGroupClickListener(this));

		listView.setOnChildClickListener(new HistoryChildClickListener(this));

		listView.setContextMenuListener(new HistoryContextMenuListener(this));

		// The adapter must exist before loadHistory runs, because loadHistory calls
		// notifyDataSetChanged on it.
		adapter = new HistoryExpandableAdapter(this);
		searchListView = new HistorySearchListView(context);
		searchListView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		searchListView.setVisibility(View.GONE);

		container.addView(searchListView);

		loadHistory();
		listView.setAdapter(adapter);

		// Only a HistoryActivity host has a tool bar for this view.
		MxToolBar toolBar = getActivity() instanceof HistoryActivity ? ((HistoryActivity) getActivity()).getToolBar() : null;
		if (null != toolBar) {
			toolBar.removeAllButtons();
			toolBar.setWeightSum(6);

			// 32857 is handled by HistoryActivity.handleDefaultCommand, and 32862 by handleCommand
			// in this class.
			toolBar.addButton(32857, R.drawable.menu_back_theme, getActivity(),
					getResources().getString(R.string.back_text));

			toolBar.addButton(32862, R.drawable.menu_delete, getActivity(),
					getResources().getString(R.string.action_delete_history));
		}

	}

	/**
	 * Uses a fixed drawable when the default skin is on; otherwise it resolves the skin's
	 * replacement through SkinResources.
	 */
	private void applySkinIcons() {
		if (BrowserPreferences.getInstance().useDefaultSkin) {
			AppUtils.setBackground(getResources(), 2130837906, this);
		} else {
			AppUtils.setBackground(SkinResources.getInstance().getResources2(),
					SkinResources.getInstance().resolveId(2130837905), this);
		}
	}

	/**
	 * Both collections are cleared first because loadGroups appends to them and reuses cached
	 * items.
	 */
	private void loadHistory() {
		historyGroups.clear();
		historyItems.clear();

		HistoryDatabase.loadGroups(historyItems, historyGroups);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActive() {
		super.onActive();
	}

	@Override
	public void afterActive() {
		super.afterActive();
		// Each activation rebuilds the lists from the database.
		reload();
	}

	@Override
	public void reload() {
		loadHistory();
		listView.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		applySkinIcons();
	}

	@Override
	public void destory() {
		BroadcastRegistry.getInstance().unregisterListener(MxHistoryClientView.this);
	}

	@Override
	public boolean handleCommand(int command, View view) {
		switch (command) {
		// Opens a confirmation dialog whose OK and cancel are handled by HistoryClearClickListener
		// and HistoryCancelClickListener.
		case 32862:
			MxAlertDialog.Builder clearHistoryDialog = new MxAlertDialog.Builder(getContext());
			clearHistoryDialog.setTitle(R.string.clear_browsing_data_title)
					.setMessage(R.string.confirm_delete_history_msg)
					.setPositiveButton(R.string.mdtp_ok, new HistoryClearClickListener(this))
					.setNegativeButton(R.string.mdtp_cancel, new HistoryCancelClickListener(this)).create()
					.show();
			return true;
		}

		return false;
	}

	@Override
	protected void updateBottomToolbarStatus() {
		// Makes the tool bar visible only when the host is HistoryActivity.
		MxToolBar toolBar = getActivity() instanceof HistoryActivity ? ((HistoryActivity) getActivity()).getToolBar() : null;
		if (null != toolBar) {
			toolBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateTopPanelToolbarStatus() {
	}

	@Override
	public void onResume() {
		// Rebuilds from the database on every resume.
		reload();
	}

	@Override
	public void onReceiveAction(Context context, Intent intent) {
		// Only skin changes are acted on, by reapplying the background.
		if (intent.getAction().equals("com.mx.action.skin.changed")) {
			applySkinIcons();
		}
	}
}
