/*
 * List adapter for history search results that binds each cursor row by hand. It shows the
 * last_visit date and time, the favicon blob or a default icon, the title and the URL. The first
 * case-sensitive occurrence of constraint is highlighted in the title and the URL. Queries run
 * through a HistorySearchQueryProvider set as the filter query provider. Column indexes are
 * refreshed whenever changeCursor receives a different cursor.
 */
package com.mx.syremex.history;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.mx.syremex.R;
import com.mx.common.DateUtils;

public final class HistorySearchAdapter extends SimpleCursorAdapter {
	/**
	 * Text that bindView highlights; null or empty means no highlighting. This class only reads
	 * it.
	 */
	CharSequence constraint;
	private int columnId;
	private int columnTitle;
	private int columnUrl;
	private int columnStatus;
	private int columnLastVisit;
	private int columnFavicon;
	private int columnVisits;

	private Context context;

	public HistorySearchAdapter(Context context) {
		// Starts with no cursor and empty from/to arrays, so the base bindView maps no columns and
		// all binding is done by the override below.
		super(context, R.layout.history_bookmark_item, null, new String[] {},
				new int[] {});

		this.context = context;

		updateColumnIndexes();
		setFilterQueryProvider(new HistorySearchQueryProvider(this));
	}

	/**
	 * Does nothing without a cursor, which leaves every index at 0. getColumnIndexOrThrow throws
	 * if the cursor lacks any of the seven columns.
	 */
	private void updateColumnIndexes() {
		Cursor cursor = getCursor();
		if (cursor != null) {
			columnId = cursor.getColumnIndexOrThrow("_id");
			columnTitle = cursor.getColumnIndexOrThrow("title");
			columnUrl = cursor.getColumnIndexOrThrow("url");
			columnStatus = cursor.getColumnIndexOrThrow("status");
			columnLastVisit = cursor.getColumnIndexOrThrow("last_visit");
			columnFavicon = cursor.getColumnIndexOrThrow("favicon");
			columnVisits = cursor.getColumnIndexOrThrow("visits");
		}
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View ret = LayoutInflater.from(context).inflate(
				R.layout.history_bookmark_item, parent, false);
		// The holder kept in the tag lets bindView skip repeated findViewById calls.
		HistoryItemHolder holder = new HistoryItemHolder();
		holder.titleView = (TextView) (ret.findViewById(R.id.title));
		holder.iconView = (ImageView) (ret.findViewById(R.id.icon));
		holder.subtitleView = (TextView) ret.findViewById(R.id.subtitle);
		holder.timeView = (TextView) ret.findViewById(R.id.time);

		ret.setTag(holder);

		return ret;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		HistoryItemHolder holder = (HistoryItemHolder) view.getTag();

		String timeString = DateUtils.format("MM-dd\nHH:mm",
				cursor.getLong(columnLastVisit));
		// The view with id title shows the formatted visit time; subtitle shows the title and time
		// shows the URL.
		holder.titleView.setText(timeString);

		byte[] data = cursor.getBlob(columnFavicon);
		if (data == null) {
			holder.iconView.setImageResource(R.drawable.default_favicon);
		} else {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			holder.iconView.setImageBitmap(bitmap);
		}

		String title = cursor.getString(columnTitle);
		String url = cursor.getString(columnUrl);

		boolean hasconstraint = !TextUtils.isEmpty(constraint);

		String debugInfo = "title=" + title + ";url=" + url + ";constraint="
				+ constraint;

		// contains is case-sensitive, so a query of Foo does not highlight foo.
		if (hasconstraint && title.contains(constraint)) {
			holder.subtitleView.setText(highlightMatch("" + constraint, title));
		} else {
			holder.subtitleView.setText(title);
		}
		
		if (hasconstraint && url.contains(constraint)) {
			holder.timeView.setText(highlightMatch("" + constraint, url));
		} else {
			holder.timeView.setText(url);
		}
		super.bindView(view, context, cursor);
	}

	@Override
	public final void changeCursor(Cursor cursor) {
		Cursor oldCursor = getCursor();
		// Indexes are re-read only when the cursor object changes; passing the same cursor skips
		// the lookups.
		super.changeCursor(cursor);
		if (cursor != oldCursor) {
			updateColumnIndexes();
		}
	}

	/**
	 * Marks the first occurrence of search with color, background and bold spans. Callers check
	 * contains first, because a missing match gives start -1 and setSpan would throw. Example:
	 * search ab in xabc gives start 1 and end 3.
	 */
	private CharSequence highlightMatch(String search, String highlightString) {
		SpannableString ss = new SpannableString(highlightString);
		int start = highlightString.indexOf(search);
		int end = start + search.length();
		int spanFlags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;
		ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.instant_search_text_highlight)), start, end, spanFlags);
		ss.setSpan(new BackgroundColorSpan(context.getResources().getColor(
				R.color.instant_search_highlight_bg)), start, end, spanFlags);
		ss.setSpan(new StyleSpan(Typeface.BOLD), start, end, spanFlags);

		return ss;
	}
}
