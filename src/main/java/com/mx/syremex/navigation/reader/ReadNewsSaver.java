/*
 * Persists read-news records. snapshot copies the manager's in-memory items into readedSet with
 * one timestamp. run drops records at least seven days old, merges readedSet into the stored
 * "rss_readed" JSON list and commits it. Both methods lock on the saver while touching readedSet,
 * so run works on a copy and does the preference work outside the lock.
 */
package com.mx.syremex.navigation.reader;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mx.syremex.cloud.CloudUtils;

final class ReadNewsSaver implements Runnable{
    ReadNewsSaver(ReadNewsManager readNewsManager) {
		owner = readNewsManager;
		readedSet = new HashSet<ReadNewsRecord>();
	}

	/**
	 * Copies the in-memory reads into readedSet, all stamped with the same time. Entries stay in
	 * readedSet until they are 7 days old, so earlier snapshots are kept too.
	 */
	public synchronized void snapshot(){
        long now = System.currentTimeMillis();
        Iterator<ReaderItem> iter = owner.readedNews.iterator();
        while (iter.hasNext()) {
            ReaderItem item = iter.next();
            ReadNewsRecord record = new ReadNewsRecord(owner, item, now);
            readedSet.add(record);
        }
	}
    
    @Override
    public void run() {
    	
    	long now = System.currentTimeMillis();

        HashSet<ReadNewsRecord> current;
        synchronized (this) {
            Iterator<ReadNewsRecord> it = readedSet.iterator();
            while (it.hasNext()) {
                // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int; a record stamped 8 days
                // ago (691,200,000 ms) is removed, one from 6 days ago stays.
                if (now - it.next().time >= 7 * 24 * 60 * 60 * 1000) {
                    it.remove();
                }
            }
            // Copied under the lock so snapshot may add records while the preferences are read and
            // written.
            current = new HashSet<ReadNewsRecord>(readedSet);
        }

        SharedPreferences p = CloudUtils.getStatsPrefs(owner.context, true);
        String text = p.getString("rss_readed", "[]");

    	
        try {
        	
			String msg = "readed news before:" + text;

            JSONArray array = new JSONArray(text);
            ArrayList<ReadNewsRecord> finalRecord = new ArrayList<ReadNewsRecord>();
            for (int i = 0; i < array.length(); ++i) {
                JSONObject object = array.getJSONObject(i);
                ReadNewsRecord oldRead = new ReadNewsRecord(owner, object);
                // A stored record that is also in current is skipped here and added again below
                // with its newer time.
                boolean expired = (System.currentTimeMillis() - oldRead.time >= 7 * 24 * 60 * 60 * 1000);
                // filter expired record
                if (!expired && !current.contains(oldRead)) {
                	finalRecord.add(oldRead);
                }
            }

            // make it to last, then new will override old ones
            finalRecord.addAll(current);

            JSONArray saveList = new JSONArray("[]");
            for (ReadNewsRecord r : finalRecord) {
            	saveList.put(r.toJson());
            }

            text = saveList.toString();
            // commit writes synchronously on the calling thread and replaces the whole stored
            // list.
            CloudUtils.getStatsPrefs(owner.context, true).edit().putString("rss_readed", text).commit();

            msg ="store readed news:" + text;

			msg ="store readed news cost time(ms):" + (System.currentTimeMillis() - now);

        } catch (JSONException e) {
            String msg =""+e.getMessage();
        }
    
    
    }
    
    final ReadNewsManager owner;
    HashSet<ReadNewsRecord> readedSet;
}
