/*
 * Background task that downloads the hotword XML feed as text and writes it to easou_hotword.txt
 * in app-private storage. It does not parse anything; the provider reads the file later. Network
 * failures are printed and leave the earlier file as it was.
 */
package com.mx.syremex;

import com.mx.common.FileUtil;
import com.mx.syremex.util.PooledHttpClient;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

final class EasouHotwordFetcher implements Runnable {
	
	final EasouHotwordProvider owner;

	EasouHotwordFetcher(EasouHotwordProvider owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		PooledHttpClient httpclient3 = new PooledHttpClient();
		try {
			String s = httpclient3.getContent("http://ad2.easou.com/j10ad/hot3.jsp?cid=YOUR_CHANNEL_ID&size=30", 0);

            File file = owner.owner.context.getFileStreamPath("easou_hotword.txt");
            // A null body skips the save, so the earlier cache is kept.
            if(s != null){
    			FileUtil.saveString(s,  file.getAbsolutePath());  //保存到本地
            }

			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
