/*
 * Static HTTP helpers. encodeFileBase64 reads a whole file and returns it as single-line Base64.
 * postForm posts UTF-8 URL-encoded form fields through PooledHttpClient and decodes a 200 response
 * body into a String. Errors are printed rather than thrown: a missing file gives an empty string,
 * and in postForm any exception or non-200 status does too.
 */
package com.mx.oblevia;

import android.util.Base64;

import com.mx.syremex.util.PooledHttpClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {
	
	public static String encodeFileBase64(String path) {
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		
		byte[] bytes = null;
		try {
			bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// NO_WRAP keeps the output on one line, with no line breaks inserted into long results.
		return new String(Base64.encode(bytes, Base64.NO_WRAP));
	}
	
	public static String postForm(String url, List<NameValuePair> params) {
		String result = "";
		PooledHttpClient httpClient = new PooledHttpClient();
		httpClient.setContentType("application/x-www-form-urlencoded");
		try {
			HttpResponse response = httpClient.post(url, new UrlEncodedFormEntity(params, "UTF-8"), 3);
			// A null response or any status other than 200 leaves result as the empty string.
			if(null != response && 200 == response.getStatusLine().getStatusCode()) {
				byte[] bytes = EntityUtils.toByteArray(response.getEntity());
				// The body is decompressed only when PooledHttpClient reports it compressed. The
				// charset comes from the entity and defaults to UTF-8.
				byte[] content = PooledHttpClient.isCompressed(response) ? PooledHttpClient.decompress(bytes) : bytes;
				String charset = EntityUtils.getContentCharSet(response.getEntity());
				result = new String(content, charset == null ? "UTF-8" : charset);
			}
		} catch(ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
