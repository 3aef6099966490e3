/*
 * Shows a paged list of recommended quick-dial sites that arrive as JSON, one file per page.
 * loadPage reads a page from a per-language, per-country cache file if there is one, or fetches it
 * from the network otherwise. parseResponse hands the content array to the handler, and a user
 * scroll that reaches the last row asks for the next page. Tapping an item runs a click task and
 * reloads its icon. The static helpers let the task classes reach the paging state, icons and
 * loading views.
 */
package com.mx.syremex.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.R;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.braretro.BackgroundExecutor;
import com.mx.braretro.MxListView;
import com.mx.braretro.TaskExecutor;
import com.mx.common.UrlUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickDialRecommendFragment extends Fragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private MxListView listView;

	/**
	 * parseResponse checks its item count to decide whether a parse failure shows the error state.
	 */
	RecommendAdapter adapter;
	/**
	 * Number of the last page requested, starting at 1. It goes up on load-more, down by one in
	 * retryPage and back to 1 in resetPaging.
	 */
	int page = 1;

	/**
	 * Stays false until the first scroll-state change, so onScroll calls made during the initial
	 * layout cannot start a load-more; it is never reset.
	 */
	private boolean scrolled = false;
	/**
	 * Set before a next page is requested so that repeated scroll callbacks don't ask twice.
	 * finishLoading clears it.
	 */
	boolean loadingMore = false;

	boolean reachedEnd = false;
	ProgressBar progressBar;
	TextView loadingText;
	SharedPreferences prefs;
	/**
	 * Built when the fragment is constructed, so it runs on that thread's looper; the background
	 * tasks report their results through it.
	 */
	Handler handler = new RecommendHandler(this);

	/**
	 * The codes are offset from a hash of the class name, so they are unlikely to clash with other
	 * codes on a handler.
	 */
	private static final int MSG_BASE = "QuickDialRecommendFragment".hashCode();
	/**
	 * Computed once when the class loads. Page p is stored at this prefix plus p plus ".json";
	 * with language en and country US, page 2 ends in "en_US_quickdial_recommend2.json".
	 */
	private static final String cacheDirPrefix = BrowserConfig.filesDirPath
			+ "/" + BrowserConfig.language + "_" + BrowserConfig.country
			+ "_quickdial_recommend";
	static final int MSG_DATA_LOADED = MSG_BASE + 1;
	static final int MSG_IMAGE_LOADED = MSG_BASE + 2;
	static final int MSG_UPDATE_LIST = MSG_BASE + 3;
	static final int MSG_REFRESH = MSG_BASE + 4;
	static final int MSG_LOAD_START = MSG_BASE + 5;
	static final int MSG_NO_MORE = MSG_BASE + 6;
	static final int MSG_LOADING_MORE = MSG_BASE + 7;
	static final int MSG_ERROR = MSG_BASE + 8;
	static final int MSG_SHOW_LOADING = MSG_BASE + 9;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefs = getActivity().getSharedPreferences("qd_rcmd",
				Context.MODE_PRIVATE);
		RelativeLayout layout = new RelativeLayout(getActivity());
		layout.setBackgroundResource(BrowserPreferences.getInstance().nightMode ? R.drawable.nt_recommend_maincontent_bg_bg_night
				: R.drawable.nt_recommend_maincontent_bg_bg);
		layout.setOnClickListener(new RecommendRefreshClickListener(this));
		LinearLayout ll = (LinearLayout) View.inflate(getActivity(),
				R.layout.progress, null);
		progressBar = (ProgressBar) ll
				.findViewById(R.id.recommend_loading_progressBar);
		loadingText = (TextView) ll
				.findViewById(R.id.recommend_loading_textview);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll.setLayoutParams(lp);
		ll.setVisibility(View.GONE);
		layout.addView(ll);
		listView = new MxListView(getActivity());
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.quickdial_recommend_child_item_line)));
		listView.setDividerHeight(1);
		adapter = new RecommendAdapter(this);
		listView.setAdapter(adapter);
		// As the list's empty view, the hidden progress layout is shown in place of the list
		// whenever the adapter has no items.
		listView.setEmptyView(ll);
		layout.addView(listView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts loading with page, which is 1 in a new fragment.
		loadPage(page);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Starts at -1, so the first counted callback, at position 0 or more, reads as moving forward.
	 */
	private int mLastFirstVisibleItem = -1;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Redraws the rows once the fragment becomes visible; before onCreateView the list is null
		// and this is skipped.
		if (listView != null && isVisibleToUser)
			listView.invalidateViews();
		String message = "setUserVisibleHint isVisibleToUser = "
				+ isVisibleToUser;
	}

	final void retryLoad() {
		// The retry runs RecommendRefreshTask on the handler after 500 ms.
		handler.postDelayed(new RecommendRefreshTask(this), 500);
	}

	final void loadPage(int p) {
		String message = "reloadData page =" + p;
		File cacheFile = new File(cacheDirPrefix + p + ".json");
		// A cached page is read on BackgroundExecutor. Otherwise it is fetched, and only page 1
		// sends MSG_SHOW_LOADING; later pages are announced by MSG_LOADING_MORE from onScroll.
		if (cacheFile.exists())
			BackgroundExecutor.getInstance().execute(
					new LoadRecommendFileTask(this, cacheFile, p));
		else {
			if (p == 1)
				handler.sendEmptyMessage(MSG_SHOW_LOADING);
			loadPageFromNetwork(p, cacheFile);
		}
	}

	final void loadPageFromNetwork(int p, File cacheFile) {
		// Network fetches run on TaskExecutor while cache reads use BackgroundExecutor; the task
		// also receives the cache file for this page.
		TaskExecutor.getInstance().execute(new FetchRemoteRecommendTask(this, p, cacheFile));
	}

	/**
	 * Returns true only when the text parses as an object that has a "content" array, which is
	 * sent as MSG_DATA_LOADED. A missing "nextpage" counts as true, so only an explicit false
	 * sends MSG_NO_MORE, after the data. On a parse error, MSG_ERROR is sent only while the
	 * adapter is still empty.
	 */
	final boolean parseResponse(String response) {
		boolean result = false;
		try {
			JSONObject jsonResponse = new JSONObject(response);
			JSONArray content = jsonResponse.getJSONArray("content");
			Message msg = handler.obtainMessage(MSG_DATA_LOADED);
			boolean nextpage = jsonResponse.optBoolean("nextpage", true);
			msg.obj = content;
			handler.sendMessage(msg);
			if (!nextpage)
				handler.sendEmptyMessage(MSG_NO_MORE);
			result = true;
		} catch (JSONException e) {
			if (adapter.items.size() == 0)
				handler.sendEmptyMessage(MSG_ERROR);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each URL maps to one fixed file in the quick-dial directory, named by a hash of the URL's
	 * bytes.
	 */
	static String cacheFileName(String url) {
		String hash = UrlUtils.hash(url.getBytes());
		return BrowserConfig.quickDialDir + hash;
	}

	/**
	 * Both a click (update true) and loadUrlIcon (update false) come through here.
	 */
	final void loadIcon(ImageView iconView, String url, boolean update) {
		BackgroundExecutor.getInstance().execute(
				new ToggleRecommendFavoriteTask(this, url, update, iconView));
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {
		ImageView iconView = (ImageView) view.findViewById(R.id.qd_item_icon);
		JSONObject item = adapter.getItemAt(position);
		// optString gives an empty string for a missing field, and the url is percent-decoded
		// before use.
		final String url = Uri.decode(item.optString("url"));
		final String iconPath = item.optString("icon");
		final String title = item.optString("appname");
		String message = "QuickDialRecommendFragment" + "recommend:pos" + position;
		// The click task runs in the background, then the icon is reloaded with update set to
		// true.
		BackgroundExecutor.getInstance().execute(
				new RecommendItemClickTask(this, url, title, iconPath));
		loadIcon(iconView, url, true);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		String message = "onScroll firstVisibleItem =" + firstVisibleItem
				+ ";visibleItemCount=" + visibleItemCount + ";totalItemCount=" + totalItemCount
				+ ";mLastFirstVisibleItem=" + mLastFirstVisibleItem;
		if (scrolled) {
			// For example, with first 10, visible 5 and total 15, 10 + 5 = 15, so the last row
			// counts as visible; if the first position rose since the last callback and nothing is
			// loading, page goes from 1 to 2 and page 2 is loaded.
			int lastVisibleItem = firstVisibleItem + visibleItemCount;
			boolean scrollUp = mLastFirstVisibleItem < firstVisibleItem;
			boolean lastItemVisible = lastVisibleItem == totalItemCount;
			String stateMessage = "onScroll isLoadingMore =" + loadingMore
					+ ";isScrollUp=" + scrollUp + ";reachBottom=" + lastItemVisible;
			if (!loadingMore && scrollUp && lastItemVisible) {
				loadingMore = true;
				handler.sendEmptyMessage(MSG_LOADING_MORE);
				page++;
				loadPage(page);
			}
			mLastFirstVisibleItem = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolled = true;
		String message = "onScrollStateChanged scrollState=" + scrollState;
	}

	/** 替换推荐地址中的占位符 */
	static String buildRequestUrl(String url, int page) {
		// Each placeholder is replaced wherever it appears, and %dev% is always "1"; for a
		// template ending "?p=%page%" and page 3, the result ends "?p=3".
		return url.replace("%dev%", "1").replace("%apl%", String.valueOf(BrowserConfig.sdkInt))
				.replace("%country%", BrowserConfig.country).replace("%lan%", BrowserConfig.language)
				.replace("%page%", "" + page).replace("%version_code%", String.valueOf(BrowserConfig.versionCode));
	}

	static void showToast(Context context, int resId) {
		// Nothing is shown when context is null; the toast is made with the application context.
		if (context != null) {
			Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	static void loadRecommendIcon(QuickDialRecommendFragment fragment, ImageView iconView, String url) {
		// A cached icon file is decoded on BackgroundExecutor; a missing one is fetched by
		// UpdateFavIconTask on TaskExecutor and given the same path.
		String path = cacheFileName(url);
		if (new File(path).exists()) {
			BackgroundExecutor.getInstance().execute(new LoadFavIconTask(fragment, path, iconView));
		} else {
			TaskExecutor.getInstance().execute(new UpdateFavIconTask(fragment, url, path, iconView));
		}
	}

	static void loadFavIcon(QuickDialRecommendFragment fragment, String path, ImageView iconView) {
		Message msg = fragment.handler.obtainMessage(MSG_IMAGE_LOADED);
		// The handler receives the target view and the bitmap as a two-element array; decodeFile
		// returns null for a missing or undecodable file, so the bitmap may be null.
		msg.obj = new Object[] { iconView, BitmapFactory.decodeFile(path) };
		fragment.handler.sendMessage(msg);
	}

	static boolean containsItem(ArrayList list, JSONObject item) {
		for (JSONObject existing : (ArrayList<JSONObject>) list) {
			// Items are compared by their JSON text, so equal fields in a different key order can
			// count as different.
			if (existing.toString().equals(item.toString())) {
				return true;
			}
		}
		return false;
	}

	static void loadUrlIcon(QuickDialRecommendFragment fragment, ImageView iconView, String url) {
		fragment.loadIcon(iconView, url, false);
	}

	static void retryPage(QuickDialRecommendFragment fragment) {
		// Called after a failed load-more, this takes page back to the number it had before
		// onScroll's increment.
		fragment.page--;
		fragment.retryLoad();
	}

	static void hideLoadingView(QuickDialRecommendFragment fragment) {
		Activity activity = fragment.getActivity();
		// Skipped when the fragment has no activity; otherwise the view is hidden on the UI
		// thread.
		if (activity != null) {
			activity.runOnUiThread(new HideLoadingTask(fragment));
		}
	}

	static void showLoadingView(QuickDialRecommendFragment fragment) {
		// Needs the fragment to be attached, since getActivity() is used directly.
		fragment.getActivity().runOnUiThread(new ShowLoadingTask(fragment));
	}

	static boolean finishLoading(QuickDialRecommendFragment fragment) {
		// Clears the guard so onScroll can ask for the next page; the return value is always
		// false.
		fragment.loadingMore = false;
		return false;
	}

	static int resetPaging(QuickDialRecommendFragment fragment) {
		// Always returns 1, the new page number.
		fragment.page = 1;
		return 1;
	}

	// Posted after each loaded page: ends the load-more state.
	static void refreshRecommendList(QuickDialRecommendFragment fragment) {
		finishLoading(fragment);
		hideLoadingView(fragment);
	}

	static boolean showErrorState(QuickDialRecommendFragment fragment) {
		// Sets reachedEnd, and always returns true.
		fragment.reachedEnd = true;
		return true;
	}

}
