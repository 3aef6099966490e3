package com.mx.syremex.navigation.reader;

/**
 * Runs loadSection for one section on a TaskExecutor thread. It is queued by message 5.
 */
final class SectionLoadRunnable implements Runnable {
	final String sectionId;
	final QuickdialHandler handler;

	SectionLoadRunnable(QuickdialHandler handler, String sectionId) {
		this.handler = handler;
		this.sectionId = sectionId;
	}

	@Override
	public final void run() {
		handler.owner.loadSection(sectionId);
	}
}
