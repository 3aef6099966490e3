/*
 * Background job that downloads the portal home response and stores it as the portal hotword cache
 * file. It does not update any in-memory list; the source reads the file on each request.
 */
package com.mx.syremex;

import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.FileUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class PortalHotwordFetcher implements Runnable {
    final PortalHotwordSource owner;

    PortalHotwordFetcher(PortalHotwordSource outer) {
        owner = outer;
    }

    @Override
    public void run() {
        String weatherUrl = "http://m.home.example";
        PooledHttpClient httpClient = new PooledHttpClient();
        try {
            String weatherResult = httpClient.getContent(weatherUrl, 0);
            File cacheFile = owner.host.context.getFileStreamPath("maxthon_hotword.txt");
            // A null response leaves the previous cache file untouched.
            if (weatherResult != null) {
                FileUtil.writeString(weatherResult, cacheFile.getAbsolutePath());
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
