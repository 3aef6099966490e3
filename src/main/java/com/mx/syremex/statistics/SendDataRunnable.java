/*
 * Runnable that uploads StatsUploader's collected data when the uploader is enabled. It prepares
 * the data, builds the payload, AES-encrypts it, Base64-encodes and URL-encodes the ciphertext,
 * and posts it as a multipart form alongside a fixed keyid part. A 200 response marks the
 * uploader's sentMarker as sent; other outcomes are only logged.
 */
package com.mx.syremex.statistics;

import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.AesCipher;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

final class SendDataRunnable implements Runnable {
	final StatsUploader	uploader;

	SendDataRunnable(StatsUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void run() {
		if (!this.uploader.enabled) {
		} else {
			// Lowers this worker thread to background priority (10) before the network work.
			Process.setThreadPriority(10);

			StatsUploader.prepareData(this.uploader);

			String content = this.uploader.buildPayload();
			if (!TextUtils.isEmpty(content)) {
				try {
					// The upload URL is fetched again on each run and stored on the uploader for
					// the post and log lines below.
					this.uploader.url = StatsUploader.getUploadUrl();
					// Flag 2 is Base64.NO_WRAP, which keeps the ciphertext on one line before URL
					// encoding.
					String encrypted = Base64.encodeToString(AesCipher.encrypt(content, "REPLACE_WITH_KEY"), 2);
					String data = URLEncoder.encode(encrypted);
					PooledHttpClient httpClient = new PooledHttpClient();
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					StringBody keyBody = new StringBody("default");
					entity.addPart("keyid", keyBody);
					StringBody dataBody = new StringBody(data);
					entity.addPart("data", dataBody);
					HttpResponse response = httpClient.post(this.uploader.url, entity, 3, 200);
					// A null response and a non-200 status both count as failure. The failure log
					// uses -1 when there is no response.
					if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {
						String msg = "send data succeed~~~,url=" + this.uploader.url;
						
						StatsUploader.markSent(this.uploader, this.uploader.sentMarker);
					} else {
						String msg = "send data failed!!! tough luck...err="
								+ (response != null ? response.getStatusLine().getStatusCode() : -1)
								+ ",url=" + this.uploader.url;
						
					}

				} catch (Exception e) {
					String msg = "" + e.getMessage();
					
				}

			} else {
				// An empty payload leads to a second prepareData call and an early return with
				// nothing sent.
				StatsUploader.prepareData(this.uploader);
				return;
			}
		}
	}
}
