/*
 * All entries of one host inside a history section, with the earliest and latest visit times
 * updated as entries are appended.
 */
package com.mx.syremex.history;

import java.util.ArrayList;

public final class HistoryHostGroup {
    public String title;
    public String host;
    public String url;
    public long lastTime;
    public long firstTime;
    public long createdTime;
    public long lastAddedTime;
    public byte[] icon;

    public ArrayList<HistoryItem> histories = new ArrayList<HistoryItem>();

    public final void addHistory(HistoryItem item) {
        // The first entry seeds both bounds, so later entries compare against a real time instead
        // of the zero default.
        if (histories.size() == 0) {
            firstTime = item.time;
            lastTime = item.time;
        }

        // Later entries widen whichever bound they fall outside; lastAddedTime records only the
        // most recent append.
        if (item.time < firstTime) {
            firstTime = item.time;
        } else if (item.time > lastTime) {

            lastTime = item.time;
        }
        histories.add(item);
        lastAddedTime = item.time;
    }

	@Override
	public String toString() {
		return "HistoryHostGroup [title=" + title + ", host=" + host + ", url=" + url + ", hostHistories="
				+ histories + "]";
	}
}
