/*
 * Background task that downloads the hotword XML feed, decodes its bytes as GB2312, saves the text
 * to baidu_hotword.txt in app-private storage, and then parses it into the provider's list. A
 * failure at any step is printed and leaves the previous list in place.
 */
package com.mx.syremex;

import com.mx.common.FileUtil;
import com.mx.syremex.util.PooledHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

final class BaiduHotwordFetcher implements Runnable {

	final BaiduHotwordProvider owner;

	BaiduHotwordFetcher(BaiduHotwordProvider provider) {
		owner = provider;
	}

	@Override
	public final void run() {

		BaiduHotwordProvider hotwordProvider = owner;
		PooledHttpClient httpClient = new PooledHttpClient();

		try {
			HttpResponse httpresponse = httpClient.get("http://top.baidu.com/xml?b=1", 0);
			String s = new String(EntityUtils.toByteArray(httpresponse.getEntity()), "gb2312");
			// Saving first lets loadHotwords(null) rebuild the list from this file later.
			FileUtil.saveString(s,  owner.owner.context.getFileStreamPath("baidu_hotword.txt").getAbsolutePath());  //保存到本地
			// With a non-null string, loadHotwords parses it directly and returns at worst a
			// partial list, so the field is not set to null here.
			hotwordProvider.hotwords = hotwordProvider.loadHotwords(s);//解析
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
