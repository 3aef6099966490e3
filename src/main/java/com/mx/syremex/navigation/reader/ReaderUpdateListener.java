/*
 * Receives the manager's channel progress; itemNumber may be -1 even when success is true.
 */
package com.mx.syremex.navigation.reader;

public interface ReaderUpdateListener {
	public void onChannelLoading(String sectionId);
    public void onChannelLoaded(String sectionId, int itemNumber, boolean success);
    public void onChannelsUpdated();
}
