/*
 * Receives channel-load callbacks for the quick-dial view. A load start sets the section's
 * loadAnimation flag, creating its SectionData if missing, and a load end clears it. In edit mode,
 * each callback sends message 1 to redraw.
 */
package com.mx.syremex.navigation.reader;

import android.text.TextUtils;

final class SectionLoadListener implements ReaderUpdateListener {
	final MxReaderQuickdialClientView owner;

	SectionLoadListener(MxReaderQuickdialClientView view) {
		owner = view;
	}

	@Override
	public final void onChannelLoading(String sectionId) {
		SectionData data = owner.sectionDataMap.get(sectionId);
		if (data != null) {
			data.loadAnimation = true;
			owner.sectionDataMap.put(sectionId, data);
		} else {
			data = owner.createSectionData(sectionId);
			data.loadAnimation = true;
			owner.sectionDataMap.put(sectionId, data);
		}
		String msg =
				"sectionid=" + sectionId + ",flag="
						+ owner.sectionDataMap.get(sectionId).loadAnimation
						+ ",start loads news";
		if (owner.isEditMode()) {
			owner.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public final void onChannelLoaded(String sectionId, int size, boolean success) {
		SectionData data = owner.sectionDataMap.get(sectionId);
		if (data != null) {
			data.loadAnimation = false;
			owner.sectionDataMap.put(sectionId, data);
		}
		// Reloads only sections listed in sectionIds after a successful load. The load must also
		// have brought items, be for a reader table, or find no cached data, title or news title.
		if (success && (size > 0 ||
				ReaderUtils.isReaderTable(sectionId) || data == null || TextUtils.isEmpty(data.title) || TextUtils.isEmpty(data.newsTitle)) && MxReaderQuickdialClientView.sectionIds
								.contains(sectionId)) {
			owner.loadSection(sectionId);
		}
		if (owner.isEditMode()) {
			owner.handler.sendEmptyMessage(1);
		}
		if (owner.readerTag != null && success && size > 0) {
			final ReaderTag readertag = owner.readerTag;
		}
	}

	@Override
	public final void onChannelsUpdated() {
		owner.onChannelsUpdated();
	}
}
