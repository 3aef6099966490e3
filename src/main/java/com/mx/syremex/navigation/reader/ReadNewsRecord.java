/*
 * Keys a read news item by parent section id and news id, with a read time, and converts to and
 * from the JSON objects kept in the "rss_readed" list.
 */
package com.mx.syremex.navigation.reader;

import org.json.JSONException;
import org.json.JSONObject;

final class ReadNewsRecord {

    public ReadNewsRecord(ReadNewsManager readNewsManager, ReaderItem newItem, long time) {
		owner=readNewsManager;
		sectionId = "";
		// Stores the parent id looked up through ReaderDatabase, not the item's own sectionId.
		sectionId =ReaderDatabase.getParentId(newItem.sectionId);
        newsId = newItem.id;
        this.time = time;
    }

    public ReadNewsRecord(ReadNewsManager readNewsManager, JSONObject data) {
		owner=readNewsManager;

		sectionId = "";
        // Missing keys give "", 0 and 0; a time of 0 counts as expired in ReadNewsSaver.
        sectionId = data.optString("sectionId");
        newsId = data.optInt("newsId");
        time = data.optLong("time");
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sectionId", sectionId);
            obj.put("newsId", newsId);
            obj.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int hashCode() {
        // E.g. sectionId "s1" and newsId 42 hash as "s1-42"; equals compares these hash codes, so
        // time plays no part in equality.
        return (sectionId + "-" + newsId).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return o.hashCode() == hashCode();
    }

    final ReadNewsManager owner;
    public String sectionId;
    public int newsId;
    public long time;
}
