/*
 * Supplies trending search words held in memory and cached in a private file. refresh starts a
 * fetcher on the task executor, which downloads, caches and stores a new list. getHotwords returns
 * the in-memory list, falls back to the cache file when that list is empty, and cuts lists longer
 * than eight down to a random run of eight. Parsing expects a JSON array of objects with title and
 * link, and builds each item's query from the title.
 */
package com.mx.syremex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mx.braretro.TaskExecutor;

/**
 * 从Google获取的最热门搜索关键词加载。
 */
public final class GoogleHotwordSource implements HotwordSource {
    /**
     * Supplies the context used to locate the cache file.
     */
    final HotwordManager host;
    
    /**
     * Starts empty, and the fetcher replaces it as a whole rather than adding to it.
     */
    ArrayList<HotwordItem> hotwords;
    
    public GoogleHotwordSource(HotwordManager host) {
        this.host = host;
        hotwords = new ArrayList<HotwordItem>();
    }
    
    /**
     * 从给定内容加载热词数据，内容为null时从缓存文件加载。
     */
    ArrayList<HotwordItem> loadHotwords(String cachedContent) {
        Reader reader = null;
        // Null content means the cache file is read instead; if the file is absent or cannot be
        // opened, null is returned.
        if (cachedContent == null) {
            File hotwordCacheFile = host.context.getFileStreamPath("google_hotword.txt");
            if (hotwordCacheFile.exists()) {
                try {
                    reader = new FileReader(hotwordCacheFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }    
            }            
        } else {
            reader = new StringReader(cachedContent);
        }
        
        if (reader != null) {
            // parseHotwords closes the reader when it is done.
            return parseHotwords(reader);
        }
        return null;
    }
    
    /**
     * Lines are joined without separators, so the returned text holds no line breaks.
     */
    private static String readAllLines(Reader reader) throws IOException {
        // Read response into a buffered stream
        BufferedReader br = new BufferedReader(reader);
        String line;
        StringBuilder responseBuilder = new StringBuilder();
        while ((line = br.readLine()) != null) {
            responseBuilder.append(line);
        }
        return responseBuilder.toString();
    }
    
    private ArrayList<HotwordItem> parseHotwords(Reader reader) {
        ArrayList<HotwordItem> trendHotwords = null;
        
        // The returned list is never null: a read or JSON failure yields the items added before
        // it, possibly none.
        trendHotwords = new ArrayList<HotwordItem>();
        String content = null;
        try {
            content = readAllLines(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
                
        if (content != null) {
            try {
                JSONArray jsonTrend = new JSONArray(content);
                for (int i = 0; i < jsonTrend.length(); i++) {
                    JSONObject hotwordSetting = jsonTrend.getJSONObject(i);
                    HotwordItem item = new HotwordItem();
                    // optString gives an empty string for a missing key instead of throwing, so a
                    // missing title or link does not stop the loop.
                    item.title = hotwordSetting.optString("title");
                    item.query = HotwordManager.buildSearchUrl(item.title);
                    item.link = hotwordSetting.optString("link");
                    trendHotwords.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        try {            
            // The reader is closed whether or not parsing succeeded.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return trendHotwords;
    }        
    
    @Override
    public void refresh() {
        TaskExecutor.getInstance().execute(new GoogleHotwordFetcher(this));
    }

    @Override
    public ArrayList<HotwordItem> getHotwords() {
        ArrayList<HotwordItem> hotwordList = null;
        ArrayList<HotwordItem> current = hotwords;
        
        // A null or empty in-memory list falls back to the cache file, which can still yield null
        // or an empty list.
        if (current == null || current.size() <= 0) {
            hotwordList = loadHotwords(null);
        } else {
            if (current.size() <= 8) {
                // Eight or fewer items are returned as the same list object, not a copy.
                hotwordList = current;
            } else {
                // 随机取连续的8个热词
                hotwordList = new ArrayList<HotwordItem>();
                // Size is above 8 here, so range is at least 1. For example, 12 items give range 4
                // and start 0 to 4, and the window covers start to start+7.
                int range = current.size() - 8;
                int start = new Random().nextInt(range + 1);
                for (int i = start; i < start + 8; i++) {
                    hotwordList.add(current.get(i));
                }                
            }
        }
        
        return hotwordList;
    }    
}
