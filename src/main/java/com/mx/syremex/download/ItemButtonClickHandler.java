/*
 * Row click listener that forwards a click anywhere on a row to the row's download_menu button.
 * Every row must contain that button, because the lookup result is used without a null check.
 */
package com.mx.syremex.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.mx.syremex.R;

final class ItemButtonClickHandler implements AdapterView.OnItemClickListener {
	final DownloadActivity activity;

	ItemButtonClickHandler(DownloadActivity downloadactivity) {
		activity = downloadactivity;

	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int position,
			long id) {
		ImageButton imagebutton = (ImageButton) view
				.findViewById(R.id.download_menu);
		imagebutton.performClick();
	}
}
