/*
 * Retry queued after a failed subscribe tap. If the category version for the passed id is still
 * not positive, it asks ReaderManager to update categories.
 */
package com.mx.syremex.navigation.reader;

final class SubscribeCheckRunnable implements Runnable {
	final String sectionId;
	final ChannelItemClickListener owner;

	SubscribeCheckRunnable(ChannelItemClickListener channelitemclicklistener, String category) {
		owner = channelitemclicklistener;
		sectionId = category;
	}

	@Override
	public final void run() {
		ReaderManager.getInstance(owner.owner.getContext());
		if (ReaderManager.getCategoryVersion(sectionId) <= 0) {
			ReaderManager.getInstance(owner.owner.getContext()).updateCategories();
		}
	}
}
