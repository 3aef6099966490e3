package com.mx.syremex.navigation.reader;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mx.syremex.MxBrowserActivity;
import com.mx.syremex.R;
import com.mx.syremex.statistics.AnalyticsTracker;
import com.mx.braretro.TaskExecutor;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final MxReaderQuickdialClientView owner;

	ChannelItemClickListener(MxReaderQuickdialClientView view) {
		owner = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (owner.isEditMode()) {
			owner.exitEditMode();
			return;
		}
		String msg =
				"mReaderQuickdailGrid onItemClick,position=" + position + ",count="
						+ (adapterView.getAdapter().getCount() - 1);
		SectionItemView section = (SectionItemView) view;
		// The add/manage cell is the last adapter position, so with 5 items position 4 lands here
		// and positions 0 to 3 are channels.
		if (position == adapterView.getAdapter().getCount() - 1) {// add/manager
			if (!owner.isEditMode()) {
				String clientId = ReaderConfig.getClientTag();
				ReaderManager.getInstance(owner.getContext());
				// 已经订阅成功
				if (ReaderManager.getCategoryVersion(clientId) > 0) {
					AnalyticsTracker.getInstance();
					AnalyticsTracker.logSubscribeClick();
					owner.openNewUrl("mx://subscribe");
				} else {// 不成功,再触发一次.
					Toast.makeText(owner.getContext(), R.string.reader_subscribe_failed, Toast.LENGTH_SHORT).show();
					TaskExecutor.getInstance().execute(new SubscribeCheckRunnable(this, clientId));
				}
			}
		} else {
			// The grid's own activity, on the home page's pager as on mx://reader.
			final MxBrowserActivity activity = (MxBrowserActivity) owner.getActivity();
			// The map may be null or lack the section; either case skips the reset and still opens
			// the news page.
			if (owner.sectionDataMap != null && owner.sectionDataMap.containsKey(section.sectionId)) {
				owner.sectionDataMap.get(section.sectionId).unreadCount = 0;
			}
			AnalyticsTracker.getInstance();
			String eventName = "rss_channel_" + section.sectionId;
			AnalyticsTracker.logChannelClick();
			activity.openUrl("mx://news/" + section.sectionId, false);
			View focusedView = activity.getCurrentFocus();
			if (focusedView != null) {
				InputMethodManager inputmethodmanager =
						(InputMethodManager) activity
								.getSystemService("input_method");
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				inputmethodmanager.hideSoftInputFromWindow(
						focusedView.getWindowToken(), 2);
			}
		}
	}
}
