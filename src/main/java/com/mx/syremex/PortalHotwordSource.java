/*
 * Supplies hot search words from a cached JSON file that a background fetch refreshes. getHotwords
 * starts a refresh and then parses whatever the cache holds at that moment, so a new download only
 * shows up on a later call. The JSON is an object whose trends array holds entries with name and
 * query. Each item's query and link are the same search URL, built from the entry's query.
 */
package com.mx.syremex;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mx.braretro.TaskExecutor;

public final class PortalHotwordSource implements HotwordSource {    
    final HotwordManager host;
    
    public PortalHotwordSource(HotwordManager host) {
        this.host = host;
    }
    
    /**
     * The result is never null: empty input or a parse error yields an empty or partial list.
     */
    private ArrayList<HotwordItem> parseHotwords(String json) {
        ArrayList<HotwordItem> trendHotwords = new ArrayList<HotwordItem>();
        
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonTrendObj = new JSONObject(json);
                JSONArray jsonTrend = jsonTrendObj.getJSONArray("trends");
                int hotwordSize = jsonTrend.length();                
                // randomStart lies in 0 to size-1. With more than eight entries the loop reads
                // eight consecutive indexes taken modulo the size, wrapping past the end; for
                // example, 10 entries and start 7 read 7, 8, 9, 0, 1, 2, 3, 4. With eight or fewer
                // entries, all are read in order.
                int randomStart = (int)(Math.random() * hotwordSize);
                // 超过8个时从随机位置循环取8个
                for (int i = hotwordSize > 8 ? randomStart : 0; i < (hotwordSize
                    > 8 ? (randomStart + 8)
                    : hotwordSize); i++) {
                    JSONObject hotwordSetting = jsonTrend.getJSONObject(i % hotwordSize);                    
                    HotwordItem item = new HotwordItem();
                    // getString throws when name or query is missing, which ends the loop and
                    // keeps the items added so far.
                    item.title = hotwordSetting.getString("name");
                    item.rank= 0;
                    String query = hotwordSetting.getString("query");
                    item.query = HotwordManager.buildSearchUrl(query);
                    item.link = item.query;
                    trendHotwords.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return trendHotwords;
    }
    
    @Override
    public void refresh() {
        TaskExecutor.getInstance().execute(new PortalHotwordFetcher(this));
    }

    @Override
    public ArrayList<HotwordItem> getHotwords() {
        // The refresh is not waited for, so this call reads the cache as it stands before the
        // fetch completes.
        refresh();
        String json = readCachedFile();
        return parseHotwords(json);
    }
    
    /**
     * @return 如果有缓存文件则返回json内容，如果没有缓存文件或出错就返回""。
     */
    private String readCachedFile() {
        String json = "";
        try {
            File cacheFile = host.context.getFileStreamPath("maxthon_hotword.txt");
            if (cacheFile.exists()) {
                FileInputStream fis = new FileInputStream(cacheFile);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int count;
                byte[] buffer = new byte[1024];
                while ( (count = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }
                baos.close();
                fis.close();
                // toString decodes the bytes with the platform default charset.
                json = baos.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
