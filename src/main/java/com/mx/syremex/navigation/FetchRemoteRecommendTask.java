/*
 * Fetches one page of recommendation data and keeps a local cache file in step with it. When the
 * cache exists, an empty response is ignored, and a non-empty one is compared with the cached text
 * by MD5. When no cache exists, an empty response sends MSG_ERROR to the fragment's handler, and
 * any other response is parsed. In both cases the file is written only if parseResponse accepts
 * the text.
 */
package com.mx.syremex.navigation;

import android.text.TextUtils;

import com.mx.syremex.util.FileDownloader;
import com.mx.common.FileUtil;
import com.mx.common.Md5Util;

import java.io.File;

final class FetchRemoteRecommendTask implements Runnable {

	final QuickDialRecommendFragment fragment;
	final int position;
	final File defaultFile;

	FetchRemoteRecommendTask(QuickDialRecommendFragment fragment,
							 int position, final File defaultFile) {
		super();
		this.fragment = fragment;
		this.position = position;
		this.defaultFile = defaultFile;
	}

	@Override
	public final void run() {
		String requestUrl = QuickDialRecommendFragment.buildRequestUrl(
				"http://m.quickdial.example", position);
		// result may be empty or null; TextUtils.isEmpty covers both below.
		String result = FileDownloader.fetchString(requestUrl);
		String msg = "sendReloadMessage load from web requestUrl=" + requestUrl
				+ ";defaultFile=" + defaultFile;
		if (defaultFile.exists()) {
			if (!TextUtils.isEmpty(result)) {
				String loadedResult = FileUtil.read(defaultFile);
				String remoteMd5 = Md5Util.md5(result.getBytes());
				// Hashing both texts means equal content leaves both the file and the fragment's
				// data untouched.
				String localMd5 = Md5Util.md5(loadedResult.getBytes());
				String compareMsg = "fetchRemoteData destFile exists localmd5 ="
						+ remoteMd5 + ";remoteMd5=" + localMd5;
				// the cache is only rewritten when the content changed and parses
				if (!remoteMd5.equals(localMd5)) {
					if (fragment.parseResponse(result)) {
						FileUtil.write(result, defaultFile);
					}
				}
			}
		} else {
			if (TextUtils.isEmpty(result)) {
				// With no cache and no response there is nothing to parse, so the handler is told
				// to show the error.
				fragment.handler.sendEmptyMessage(QuickDialRecommendFragment.MSG_ERROR);
			} else {
				// A response that fails to parse never creates the cache file, so the next run
				// takes this branch again.
				if (fragment.parseResponse(result)) {
					FileUtil.write(result, defaultFile);
				}
			}
		}
	}

}
