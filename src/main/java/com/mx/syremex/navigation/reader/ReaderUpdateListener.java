package com.mx.syremex.navigation.reader;

public interface ReaderUpdateListener {
	public void onChannelLoading(String str);
    /**
     * itemNumber is the new-item count, -1 for an empty response, and 0 with success false.
     */
    public void onChannelLoaded(String str, int itemNumber, boolean success);
    public void onChannelsUpdated();
}
