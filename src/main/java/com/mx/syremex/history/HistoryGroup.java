/*
 * One section of the history list, holding entries bucketed by host into HistoryHostGroups. tryAdd
 * decides whether an entry belongs here, and addItem files it under its host. getItems builds a
 * merged newest-first list on first use and caches it, so the cached list holds only entries added
 * before that call.
 */
package com.mx.syremex.history;

import com.mx.common.DateUtils;

import java.util.ArrayList;
import java.util.Collections;

public final class HistoryGroup {
    public static int TYPE_FLAT = 0;
    public static int TYPE_NESTED = 1;    
    /**
     * Sections are nested unless the int constructor sets another type.
     */
    public int type = TYPE_NESTED;

    /**
     * Day value from DateUtils.toDate, compared with HistoryItem.getDate in tryAdd.
     */
    public long date;
    public String title;
    public ArrayList<HistoryHostGroup> hostGroups = new ArrayList<HistoryHostGroup>();

    private ArrayList<HistoryItem> items = null;
    
    public HistoryGroup()
    {
        super();
    }
        
    public HistoryGroup(int type) 
    {
        this.type = type;
    }

    public final boolean tryAdd(HistoryItem history) {
        boolean added = false;
        // A flat section accepts any hidden entry whatever its day. Any section also accepts an
        // entry whose day equals date.
        if (type == TYPE_FLAT && history.isHidden()) {
            added = true;
        } else if (date == history.getDate()) {
            added = true;
        }

        if (added) {
            addItem(history);
        }

        return added;
    }
    
    public final void addItem(HistoryItem history) {
        boolean added = false;
        
        // Linear scan for a host group with an equal host. A null host never matches, so each
        // entry with a null host starts its own host group.
        for (HistoryHostGroup hostGroup : hostGroups) { 
            boolean isSame = false;            
            
            if (hostGroup.host != null && hostGroup.host.equals(history.getHost())) {
                isSame = true;
            }
            
            if (isSame) {
                hostGroup.addHistory(history);
                added = true;
                break;
            }
        }
        
        if (!added) {
            // A new host group takes its url, title, host, created time and icon from the first
            // entry filed under it.
            HistoryHostGroup hostGroup = new HistoryHostGroup();
            hostGroup.url =  history.url;
            hostGroup.title =  history.title;
            hostGroup.host = history.getHost();
            hostGroup.createdTime = history.time;
            hostGroup.icon = history.favicon;
            hostGroup.addHistory(history);
            
            hostGroups.add(hostGroup);
        }
    }
    
    public final void setDate(long time) {
        this.date = DateUtils.toDate(time);
    }
    
    /**
     * On first call, concatenates every host group's entries and sorts them newest first via
     * HistoryItem.compareTo. Later calls return the same cached list.
     */
    public final ArrayList<HistoryItem> getItems() {
        if (items == null) {
            items = new ArrayList<HistoryItem>();
            for (HistoryHostGroup group : this.hostGroups) {
                items.addAll(group.histories);
            }
            
            Collections.sort(items);
        }
        
        return items;
    }
    
    @Override
    public String toString() {
        return "HistoryGroup [title=" + title + ", type=" + type + ", date=" + date + ", historyHostGroups="
                + hostGroups + "]";
    }
}
