/*
 * Background task that records one item as read in ReaderDatabase by its id and section id;
 * ReaderPageChangeListener submits it at most once per page position.
 */
package com.mx.syremex.navigation.reader;

/** Mark item has been read already */
final class ReadTrackTask implements Runnable {

	final ReaderPageChangeListener listener;
	final ReaderItem itemObj;

	ReadTrackTask(ReaderPageChangeListener listener, ReaderItem itemObj) {
		this.listener = listener;
		this.itemObj = itemObj;
	}

	@Override
	public final void run() {
		ReaderDatabase.markItemRead(itemObj.id, itemObj.sectionId);
	}
}
