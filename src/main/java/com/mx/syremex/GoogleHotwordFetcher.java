/*
 * Background job that downloads trending search words for the configured country and language. It
 * writes the raw response to the hotword cache file, then replaces the source's in-memory list
 * with the parsed result.
 */
package com.mx.syremex;

import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class GoogleHotwordFetcher implements Runnable {
    final GoogleHotwordSource owner;

    GoogleHotwordFetcher(GoogleHotwordSource outer) {
        owner = outer;
    }

    @Override
    public void run() {
        String trendHotwordRequestUrl = "http://trends.example/trends/get_trends.php?country=" + BrowserConfig.country
            + "&language=" + BrowserConfig.language;
        PooledHttpClient httpClient = new PooledHttpClient();
        try {
            // On a null response neither the cache nor the list changes.
            String result = httpClient.getContent(trendHotwordRequestUrl, 0);
            File hotwordCacheFile = owner.host.context.getFileStreamPath("google_hotword.txt");
            if (result != null) {
                FileUtil.writeString(result, hotwordCacheFile.getAbsolutePath());
                // Passing non-null content makes loadHotwords parse the response directly instead
                // of rereading the file.
                owner.hotwords = owner.loadHotwords(result);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
}
