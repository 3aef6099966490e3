/*
 * Tracks which reader news items the user has read, combining an in-memory set with a JSON list
 * stored under "rss_readed" in the stats preferences. One eagerly created instance owns a
 * ReadNewsSaver. markReaded only adds to memory. clearReaded snapshots that memory into the saver,
 * empties it and hands the saver to the background executor, which merges the snapshot into the
 * stored list. hasReadNews checks memory first and falls back to the stored list.
 */
package com.mx.syremex.navigation.reader;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mx.syremex.cloud.CloudUtils;
import com.mx.braretro.BackgroundExecutor;

/**
 * 用户阅读过的新闻管理器
 * 
 */
final class ReadNewsManager {

	private static final ReadNewsManager INSTANCE = new ReadNewsManager();

	private ReadNewsManager() {
		readedNews = new HashSet<ReaderItem>();
		saver = new ReadNewsSaver(this);
	}

	public static ReadNewsManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 设置上下文
	 */
	public void setContext(Context context) {
		// Context that hasReadNews and ReadNewsSaver pass to CloudUtils.getStatsPrefs; set it
		// before either of them reads the stored list.
		this.context = context;
	}

	/**
	 * 检查是否阅读过
	 */
	boolean hasReadNews(ReaderItem newReaderItem) {

		boolean readed = false;

		// Lookup key only: its sectionId is the parent id of the item's section and its time is 0.
		ReadNewsRecord newRecord = new ReadNewsRecord(this, newReaderItem, 0);

		// 内存中的命中了,可以直接返回，避免频繁读取文件
		if (readedNews.contains(newRecord)) {
			readed = true;
		} else {
			

			SharedPreferences p = CloudUtils.getStatsPrefs(context, true);
			// A missing key reads as "[]", so the loop runs zero times and the result stays false;
			// malformed JSON is caught below and also gives false.
			String text = p.getString("rss_readed", "[]");
			
			String msg =newReaderItem.title + " check readed news:" + text;

            try {
            	// 检查是否在最近阅读内容中存在
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject object = array.getJSONObject(i);
                    ReadNewsRecord oldRead = new ReadNewsRecord(this, object);
                    // Matches on parent section id and news id while the stored time is ignored,
                    // e.g. a stored {"sectionId":"s1","newsId":42} matches any item with id 42
                    // whose section's parent is "s1".
                    if (oldRead.sectionId.equals(newRecord.sectionId) && oldRead.newsId == newRecord.newsId) {
                        readed = true;
                        msg="hasReadNews new.title=" + newReaderItem;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		
		String msg =newReaderItem.title + " news readed:" + readed;

		return readed;
	}

	public void markReaded(ReaderItem newItem) {
		readedNews.add(newItem);
	}

	/**
	 * 清除已经阅读过的内容
	 */
	public void clearReaded() {
		// The snapshot has to come before the clear, or the reads held in memory would be gone
		// before the saver copies them.
		saver.snapshot();
		readedNews.clear();
		BackgroundExecutor.getInstance().cancel(saver);
		BackgroundExecutor.getInstance().post(saver);
	}
	
	Context context;
    HashSet<ReaderItem> readedNews;
    private ReadNewsSaver saver;
}
