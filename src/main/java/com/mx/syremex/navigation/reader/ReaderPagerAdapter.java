/*
 * Pager adapter that turns each ReaderItem into a ReaderItemLayout. The page's WebView loads the
 * local rss_read.html template, and the page's JsObjRssReader serves the item to it. Items of type
 * "1" still need their body: the adapter asks for it through a message to the view's handler and
 * keeps the page in holders. notifyDataSetChanged rebinds the kept pages and, once an item has
 * turned into type "2", pushes the data into its page with addData() and stops keeping it.
 */
package com.mx.syremex.navigation.reader;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mx.syremex.MxWebView;
import com.mx.syremex.R;
import com.mx.common.NetworkUtils;

import java.util.ArrayList;

final class ReaderPagerAdapter extends PagerAdapter {
	final RssNewsReaderActivity.ReaderForLocalClientView activityView;
	ArrayList<ReaderItem> items = new ArrayList<ReaderItem>();
	/**
	 * Pages that are waiting for a body, keyed by pager position.
	 */
	SparseArray<ReaderItemLayout> holders = new SparseArray<ReaderItemLayout>();

	public ReaderPagerAdapter(RssNewsReaderActivity.ReaderForLocalClientView activityView) {
		super();
		this.activityView = activityView;
	}

	public final void setItems(ArrayList<ReaderItem> items) {
		this.items = items;
	}

	public final ReaderItem getItem(int position) {
		// Returns null for positions past the end instead of throwing.
		return this.items.size() > position ? this.items.get(position)
				: null;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final boolean isViewFromObject(View view, Object object) {
		// Object identity works here because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	public final Object instantiateItem(ViewGroup viewGroup, int position) {
		String logMessage = "webview.position" + position;
		ReaderItem item = this.items.get(position);
		RssNewsReaderActivity.ReaderForLocalClientView.JsObjRssReader jsObject =
				new RssNewsReaderActivity.ReaderForLocalClientView.JsObjRssReader(this.activityView, item);
		ReaderItemLayout holder = this.activityView.createItemView(item,
				jsObject);
		MxWebView webView = holder.webView;
		// On first load the page's WebView becomes the view's current WebView, and the activity is
		// told to pick it up.
		if (this.activityView.activity.isFirstLoad) {
			this.activityView.webView = webView;
			this.activityView.activity.setWebView();
		}

		if (item != null) {
			holder.bindItem(item);
			if ("1".equals(item.infoType)) {
				holder.errorView
						.setOnClickListener(new ReaderRetryClickListener(this,
								position, holder));
				this.activityView.activity.getApplicationContext();
				// With no network the page goes straight to the error state with a toast, but it
				// is still kept in holders so a later refresh can fill it.
				if (NetworkUtils.isNetworkAvailable()) {
					this.requestBody(item);
				} else {
					item.isShowRefreshView = true;
					holder.bindItem(item);
					Toast.makeText(this.activityView.getContext(),
							this.activityView.activity.getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
				}
				this.holders.put(position, holder);
			}

			webView.loadUrl("file:///android_asset/rss_read.html");
		}

		// The tag lets image results addressed by viewTag be matched to this page.
		holder.setTag(Integer.valueOf(item.viewTag));
		ViewPager viewPager = (ViewPager) viewGroup;
		viewPager.addView(holder);
		return holder;
	}

	/**
	 * Posts message 3 carrying the item to the view's handler; with no network it only shows the
	 * load-failure toast.
	 */
	public final void requestBody(ReaderItem item) {
		this.activityView.activity.getApplicationContext();
		if (NetworkUtils.isNetworkAvailable()) {
			Message message = new Message();
			message.what = 3;
			message.obj = item;
			this.activityView.handler.sendMessage(message);
		} else {
			Toast.makeText(this.activityView.getContext(),
					this.activityView.activity.getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
		}
	}

	public final void destroyItem(ViewGroup viewGroup, int position,
			Object object) {
		ViewPager viewPager = (ViewPager) viewGroup;
		viewPager.removeView((ReaderItemLayout) object);
		// Forgets the page so notifyDataSetChanged does not touch a view the pager has removed.
		this.holders.remove(position);
	}

	public final void notifyDataSetChanged() {
		ReaderItemLayout layout;
		int i = 0;
		// SparseArray keys are in ascending order, so once a key reaches items.size() every later
		// key does too, and the loop can stop.
		while (i < this.holders.size()) {
			int position = this.holders.keyAt(i);
			layout = this.holders.get(position);
			if (this.items.size() <= position) {
				break;
			}

			ReaderItem item = this.items.get(position);
			if (layout != null && item != null) {
				layout.bindItem(item);
				if ("2".equals(item.infoType)) {
					layout.webView.loadUrl("javascript:addData()");
					this.holders.remove(position);
					// Removal shifts the next entry into index i, so i is not advanced. Example:
					// with keys {2, 3}, if 2 is now type "2" it is removed and key 3 is checked at
					// index 0.
					continue;
				}
			}

			++i;
		}

		super.notifyDataSetChanged();
	}
}
