/*
 * Binds subscribable channel rows from a cursor to a view holder with icon, title and checkbox. An
 * icon comes from a weak in-memory cache, else from the row's icon blob. Failing both, an
 * IconFetchTask on TaskExecutor fetches it once per section, caches the result and posts a requery
 * through handler. The checkbox shows the row's status unless selectedChannels holds another
 * status for that section. Each holder gets a fresh ReaderObject that SubscribeItemClickListener
 * acts on.
 */
package com.mx.syremex.navigation.reader;

import com.mx.syremex.R;
import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.mx.braretro.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * CursorAdapter contains subscribed channels
 */
final class SubscribeChannelAdapter extends ResourceCursorAdapter {

	String TAG = "MxReaderSubscribeChannelAdapter";

	/** the section id of current displaying channels */
	private String sectionId;
	/** cache icon for better speed */
	HashMap<String, WeakReference<Bitmap>> iconCache = new HashMap<String, WeakReference<Bitmap>>();
	/** icons pending to get from server */
	private ArrayList<String> pendingIconSections = new ArrayList<String>();
	/**
	 * Maps section id to a ReaderObject whose status overrides the cursor's. It must be set
	 * through setSelectedChannels before any bind, because bindView reads it without a null check.
	 */
	private HashMap<String, ReaderObject> selectedChannels;

	/**
	 * Column indexes come from the constructor's cursor, so a requeried or later cursor must keep
	 * the same columns.
	 */
	private int idColumn;
	private int titleColumn;
	private int sectionIdColumn;
	private int statusColumn;
	private int iconColumn;
	private int iconUrlColumn;

	/**
	 * Created in the constructor, so its posts run on the constructing thread; IconFetchTask posts
	 * its refresh here from an executor thread.
	 */
	protected Handler handler;
	Context context;

	public SubscribeChannelAdapter(Context context, Cursor c, String sectionId) {
		super(context, R.layout.reader_subscribe_channel_item, c);
		this.context = context;
		this.sectionId = sectionId;

		idColumn = c.getColumnIndex("_id");
		titleColumn = c.getColumnIndex("title");
		sectionIdColumn = c.getColumnIndex("section_id");
		iconColumn = c.getColumnIndex("icon");
		iconUrlColumn = c.getColumnIndex("icon_url");
		statusColumn = c.getColumnIndex("status");

		handler = new Handler();
	}

	// ignore null observers
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public void setSelectedChannels(HashMap<String, ReaderObject> selectedChannels) {
		this.selectedChannels = selectedChannels;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ChannelViewHolder cache = null;
		// The holder is built once per view and kept in its tag, so recycled views skip the
		// findViewById lookups.
		if (view.getTag() == null) {
			cache = new ChannelViewHolder();
			cache.iconView = (ImageView) view.findViewById(R.id.image);
			cache.titleView = (TextView) view.findViewById(R.id.select_subscribe_title);
			cache.checkBox = (CheckBox) view.findViewById(R.id.check_box);
			view.setTag(cache);
		}

		cache = (ChannelViewHolder) view.getTag();
		int id = cursor.getInt(idColumn);
		String title = cursor.getString(titleColumn);
		cache.titleView.setText(title);

		// get icon first from cache then from database
		String sectionId = cursor.getString(sectionIdColumn);
		Bitmap image = null;
		// A WeakReference lets the bitmap be collected; a cleared entry falls through to decoding
		// the blob again.
		if (iconCache.get(sectionId) != null) {
			WeakReference<Bitmap> tmp = iconCache.get(sectionId);
			image = tmp.get();
		}
		if (image == null) { // no cache, go with db and network
			String log = "load icon from db for " + title;
			byte[] rawIcon = cursor.getBlob(iconColumn);
			if (rawIcon != null) {
				image = BitmapFactory.decodeByteArray(rawIcon, 0, rawIcon.length);
				WeakReference<Bitmap> tmp = new WeakReference<Bitmap>(image);
				iconCache.put(sectionId, tmp);
				cache.iconView.setImageBitmap(image);
			} else {
				// A section is requested at most once per adapter, because pendingIconSections is
				// never cleared here. A fetch that returns nothing is not repeated, and the
				// default icon stays until a rebind finds a cached bitmap or a blob.
				if (!pendingIconSections.contains(sectionId)) {
					pendingIconSections.add(sectionId);
					String iconUrl = cursor.getString(iconUrlColumn);
					IconFetchTask iconTask = new IconFetchTask(this, id, sectionId, iconUrl);
					TaskExecutor.getInstance().execute(iconTask);
				}
				cache.iconView.setImageResource(R.drawable.icon_default);
			}
		} else {
			cache.iconView.setImageBitmap(image);
		}

		int status = cursor.getInt(statusColumn);
		// A status held in selectedChannels wins over the stored one; only status 1 checks the
		// box.
		if (selectedChannels.containsKey(sectionId)) {
			status = selectedChannels.get(sectionId).status;
		}
		cache.checkBox.setChecked(status == 1 ? true : false);

		// The holder's item is replaced on every bind, so a click sees the status that row
		// currently shows.
		ReaderObject tmpObj = new ReaderObject();
		tmpObj.sectionId = sectionId;
		tmpObj.status = status;
		tmpObj.title = title;
		cache.item = tmpObj;
	}

}
