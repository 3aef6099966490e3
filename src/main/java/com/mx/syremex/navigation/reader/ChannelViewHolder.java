package com.mx.syremex.navigation.reader;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Item views of channel ListView
 */
final class ChannelViewHolder {
	/**
	 * Filled on the first bind and reused on later binds of the same view.
	 */
	public CheckBox checkBox;
	public TextView titleView;
	public ImageView iconView;
	/** When user click item, we can directly manipulate this object */
	public ReaderObject item;
}
