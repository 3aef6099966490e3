/*
 * One history entry, whose day and host are derived lazily from time and url and cached on first
 * use.
 */
package com.mx.syremex.history;

import com.mx.common.DateUtils;
import com.mx.common.UrlUtils;

public final class HistoryItem implements Comparable {
    public int rowId;
    public String title;
    public String url;
    public int status;
    public long time;
    public int visits;
    public byte[] favicon;

    private long date = -1;
    private String host = null;

    @Override
    public int compareTo(Object obj) {
        // newest first
        long otherTime = ((HistoryItem) obj).time;
        // Returns -1 when this entry is newer, so Collections.sort puts later times first; times
        // 100 and 200 sort as 200, 100.
        return otherTime < this.time ? -1 : (otherTime == this.time ? 0 : 1);
    }

    public final long getDate() {
        // -1 means not computed yet. The day is computed once, so changing time afterwards leaves
        // it stale.
        if (date == -1) {
            date = DateUtils.toDate(this.time);
        }
        return date;
    }

    public final String getHost() {
        // If UrlUtils.getHost returns null, the lookup repeats on every call.
        if (host == null) {
            host = UrlUtils.getHost(url);
        }
        return host;
    }
    
    public final boolean isHidden() {
        // Status bit value 2 marks a hidden entry, which flat sections collect.
        return (status & 2) == 2;
    }

	@Override
	public String toString() {
		return "HistoryItem [rowId=" + rowId + ", title=" + title + ", url=" + url + ", status=" + status + ", time="
				+ time + ", visits=" + visits + ", date=" + date + ", host=" + host + "]";
	}
    
    
}
