/*
 * Background side of a delete: resets the removed section through ReaderDatabase.resetSection,
 * then writes each remaining section's position, as renumbered by the click listener, back to the
 * database.
 */
package com.mx.syremex.navigation.reader;

/**
 * 在后台线程中删除Section<p>
 * 1.删除Section<br>
 * 2.更新索引
 * 
 */
final class ReaderDeleteSectionTask implements Runnable {

	ReaderDeleteSectionTask(ReaderDeleteClickListener _this, String key) {
		this.listener = _this;
		this.sectionId = key;
	}

	@Override
	public void run() {
		ReaderDatabase.resetSection(sectionId);

		for (int i = 0; i < MxReaderQuickdialClientView.sectionIds.size(); i++) {
		    String key = MxReaderQuickdialClientView.sectionIds.get(i);
			SectionData sec = listener.adapter.view.sectionDataMap.get(key);
			// Ids with no entry in sectionDataMap are skipped.
			if (sec!=null){
				String msg ="update position: name=" + sec.title + " index=" + i;
				sec.position = i;
				ReaderDatabase.updateSectionPosition(key,sec.position);
			}
		}
	}
    final ReaderDeleteClickListener	listener;
    final String	sectionId;
}
