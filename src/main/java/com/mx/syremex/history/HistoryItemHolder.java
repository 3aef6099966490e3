/*
 * Plain holder for the title, subtitle, time and icon views of one history row.
 */
package com.mx.syremex.history;

import android.widget.ImageView;
import android.widget.TextView;

public final class HistoryItemHolder {
	TextView titleView;
	ImageView iconView;
	TextView subtitleView;
	TextView timeView;
}
