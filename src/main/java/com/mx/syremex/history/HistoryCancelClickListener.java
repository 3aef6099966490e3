/*
 * Dialog button handler that only dismisses its dialog and leaves the history data as it is.
 */
package com.mx.syremex.history;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class HistoryCancelClickListener implements OnClickListener {
	final MxHistoryClientView owner;

	HistoryCancelClickListener(final MxHistoryClientView view) {
		this.owner = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
