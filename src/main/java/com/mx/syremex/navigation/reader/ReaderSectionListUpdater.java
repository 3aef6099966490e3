/*
 * Creates fresh SectionData for each channel in the list, replacing any cached entry with the same
 * section id, then hands the whole list to ReaderManager.submitChannels. A repeated id keeps the
 * data created last.
 */
package com.mx.syremex.navigation.reader;

import java.util.List;

/**
 * 为每个频道创建section数据并缓存，然后交给ReaderManager处理.<br>
 * 
 */
final class ReaderSectionListUpdater implements Runnable {
	ReaderSectionListUpdater(MxReaderQuickdialClientView readerView, List<ChannelEntry> list) {
		this.sections = list;
		this.view = readerView;
	}

	@Override
	public void run() {
		for (int i = 0; i < sections.size(); i++) {
			ChannelEntry ch = sections.get(i);
			view.sectionDataMap.put(ch.sectionId, view.createSectionData(ch.sectionId));
		}

		String msg = "list size =" + sections.size();

		ReaderManager.getInstance(view.getContext()).submitChannels(sections);
	}

    final List<ChannelEntry>	sections;

    final MxReaderQuickdialClientView	view;
}
