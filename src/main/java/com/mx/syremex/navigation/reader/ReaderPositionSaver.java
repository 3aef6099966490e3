/*
 * Background task that writes every section's current position from sectionDataMap to
 * ReaderDatabase, in sectionIds order; ReaderDragListener runs it after reordering the grid.
 */
package com.mx.syremex.navigation.reader;

/**
 * 重新保存一下最新的position
 */
final class ReaderPositionSaver implements Runnable {

	ReaderPositionSaver(ReaderDragListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		for (int i = 0; i < MxReaderQuickdialClientView.sectionIds.size(); i++) {
			String name = MxReaderQuickdialClientView.sectionIds.get(i);
			// As in onItemMoved, each id needs a data entry here.
			SectionData rfc = listener.view.sectionDataMap.get(name);
			String msg ="update position: name=" + rfc.title + " index=" + i;
			ReaderDatabase.updateSectionPosition(name, rfc.position);
		}
	}

    final ReaderDragListener	listener;
}
