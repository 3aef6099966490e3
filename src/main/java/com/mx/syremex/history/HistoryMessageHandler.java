package com.mx.syremex.history;

import android.os.Handler;
import android.os.Message;

import com.mx.syremex.R;

final class HistoryMessageHandler extends Handler {
	final MxHistoryClientView owner;

	HistoryMessageHandler(final MxHistoryClientView view) {
		this.owner = view;

	}

	/**
	 * Message 0 reloads and, once nothing is left, shows the no-history toast; message 1 only reloads. Both are posted by
	 * the delete and clear runnables.
	 */
	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 0) {
			owner.reload();
			if (owner.historyGroups.isEmpty()) {
				owner.showToastMessage(owner.getActivity().getString(R.string.bmk_history_nohistory));
			}
		}
		if (1 == msg.what) {
			owner.reload();
		}
		super.handleMessage(msg);
	}
}
