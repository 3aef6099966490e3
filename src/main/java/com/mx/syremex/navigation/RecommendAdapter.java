/*
 * List adapter that shows recommendation entries held as JSON objects in items, a list
 * RecommendHandler appends to. getView reuses the RecommendViewHolder stored as a row's tag and
 * fills its text from the entry's JSON keys. It shows or hides the two badges by isnew and
 * iscommend, and hands icon loading to static helpers on QuickDialRecommendFragment.
 */
package com.mx.syremex.navigation;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import com.mx.syremex.R;

final class RecommendAdapter extends BaseAdapter {
	final QuickDialRecommendFragment fragment;
	/**
	 * Starts at -1; getView overwrites it with each position it renders, so it holds the last one
	 * drawn.
	 */
	private int selectedPosition;
	/**
	 * Changes made directly to this list reach the screen only after notifyDataSetChanged, as
	 * RecommendHandler calls it.
	 */
	ArrayList<JSONObject> items;

	RecommendAdapter(QuickDialRecommendFragment fragment) {
		this.selectedPosition = -1;
		items = new ArrayList<JSONObject>();
		this.fragment = fragment;
	}

	@Override
	public final Object getItem(int position) {
		// Out-of-range positions throw IndexOutOfBoundsException from ArrayList.get.
		return this.getItemAt(position);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	public final JSONObject getItemAt(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, so ids of later entries shift when an entry is inserted before
		// them.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		RecommendViewHolder recommendViewHolder = null;
		if (convertView == null) {
			recommendViewHolder = new RecommendViewHolder(fragment, (byte) 0)
					;
			LayoutInflater inflater = LayoutInflater
					.from(fragment.getActivity());
			// With a null root, the layout's root layout_* attributes are not applied.
			convertView = inflater.inflate(R.layout.quick_dial_recommend_item,
					null);

			recommendViewHolder.iconView = ((ImageView) (convertView
					.findViewById(R.id.quickdial_recommend_item_icon)));
			recommendViewHolder.nameView = ((TextView) (convertView
					.findViewById(R.id.quickdial_recommend_item_name)));
			recommendViewHolder.newBadgeView = ((TextView) (convertView
					.findViewById(R.id.quickdial_recommend_item_new)));
			recommendViewHolder.recommendBadgeView = ((TextView) (convertView
					.findViewById(R.id.quickdial_recommend_item_recommend)));
			recommendViewHolder.descriptionView = ((TextView) (convertView
					.findViewById(R.id.quickdial_recommend_item_description)));
			recommendViewHolder.categoryView = ((TextView) (convertView
					.findViewById(R.id.quickdial_recommend_item_category)));
			recommendViewHolder.urlIconView = ((ImageView) (convertView
					.findViewById(R.id.quickdial_recommend_item_url_icon)));

			convertView.setTag(recommendViewHolder);
		} else {
			// A recycled row already carries its holder, so no findViewById calls are repeated.
			recommendViewHolder = (RecommendViewHolder) convertView.getTag();
		}

		JSONObject jsonobject = items.get(position);
		// optString returns an empty string for a missing key, so absent fields show blank text
		// instead of throwing.
		recommendViewHolder.nameView.setText(jsonobject.optString("appname"));
		recommendViewHolder.descriptionView.setText(jsonobject
				.optString("description"));
		recommendViewHolder.categoryView.setText(jsonobject
				.optString("categorytitle"));
		recommendViewHolder.newBadgeView
				.setText(R.string.quick_dial_recommend_item_new_badge);
		recommendViewHolder.recommendBadgeView
				.setText(R.string.quick_dial_recommend_item_recommend_badge);
		// Recycled rows keep the previous entry's badge state, so both directions are set. optInt
		// gives 0 for a missing key, which hides the badge. Only GONE and VISIBLE are switched, so
		// a badge left in any other state stays as it is.
		if (jsonobject.optInt("isnew") == 1) {
			if (recommendViewHolder.newBadgeView.getVisibility() == View.GONE) {
				recommendViewHolder.newBadgeView.setVisibility(View.VISIBLE);
			}
		} else {
			if (recommendViewHolder.newBadgeView.getVisibility() == View.VISIBLE) {
				recommendViewHolder.newBadgeView.setVisibility(View.GONE);
			}
		}
		// Same rule as the new badge, keyed on iscommend.
		if (jsonobject.optInt("iscommend") == 1) {
			if (recommendViewHolder.recommendBadgeView.getVisibility() == View.GONE) {
				recommendViewHolder.recommendBadgeView
						.setVisibility(View.VISIBLE);
			}
		} else {
			if (recommendViewHolder.recommendBadgeView.getVisibility() == View.VISIBLE) {
				recommendViewHolder.recommendBadgeView.setVisibility(View.GONE);
			}
		}
		selectedPosition = position;

		QuickDialRecommendFragment.loadRecommendIcon(fragment,
				recommendViewHolder.iconView, jsonobject.optString("icon"));
		// The url is percent-decoded before the url icon is looked up.
		QuickDialRecommendFragment.loadUrlIcon(fragment,
				recommendViewHolder.urlIconView,
				Uri.decode(jsonobject.optString("url")));

		return convertView;
	}

	/**
	 * The byte parameter is never read; it only provides a second constructor that delegates.
	 */
	RecommendAdapter(QuickDialRecommendFragment fragment,
									byte ignored) {
		this(fragment);
	}
}
