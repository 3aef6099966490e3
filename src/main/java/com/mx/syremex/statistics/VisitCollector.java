/*
 * Reports page visits on a dedicated handler thread. The eagerly created singleton starts the
 * worker thread, binds a CollectHandler to its looper and sends message 1 so that thread lowers
 * its own priority. collect then filters URLs and posts a CollectUrlTask, which uses
 * buildRequestUrl to turn the URL into an encoded request and sends it.
 */
package com.mx.syremex.statistics;

import android.os.Handler;
import android.os.HandlerThread;

import com.mx.oblevia.AccountManager;
import com.mx.syremex.BrowserConfig;
import com.mx.syremex.util.AppUtils;
import com.mx.common.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class VisitCollector {
	private static VisitCollector	instance;
	private Handler	handler;
	private HandlerThread	worker;

	static {
		// Created in the static initializer, so the worker thread starts when the class is first
		// initialized.
		instance = new VisitCollector();
	}

	private VisitCollector() {
		worker = new HandlerThread("bdcthread");
		worker.start();
		handler = new CollectHandler(this, worker.getLooper());

		// Queued before any task can be posted, so the priority change runs first on the worker.
		handler.sendEmptyMessage(1);
	}

	private static JSONObject buildVisitJson(String url) {
		JSONObject json = new JSONObject();
		try {
			json.put("pt", "webpage");
			json.put("m", "visit");
			json.put("n", "baidu");
			json.put("dt", "content");
			json.put("pm", "anphone");
			json.put("pn", BrowserConfig.getInstance().readChannelId());
			json.put("d", BrowserConfig.getCloudDeviceToken());
			json.put("uid", AccountManager.getInstance().getUserId());
			json.put("version", BrowserConfig.getInstance().getVersionName());

			JSONObject subData = new JSONObject();
			subData.put("url", url);
			json.put("data", subData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns null when the visit JSON is empty or encoding throws; otherwise it returns the fixed
	 * enc prefix followed by the encoded JSON.
	 */
	static String buildRequestUrl(String url) {
		String requestUrl = null;
		JSONObject jsonObj = buildVisitJson(url);
		if (jsonObj.length() != 0) {
			try {
				String encryptedData = AppUtils.encodeData(jsonObj.toString());
				String baseUrl = "http://g.dcs.example/mx4/enc?keyid=default&data=";
				requestUrl = baseUrl + encryptedData;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return requestUrl;
	}

	public static VisitCollector getInstance() {
		return instance;
	}

	public final void collect(String url) {
		// Only URLs containing the "from=1097d" marker are reported, and only while connected; url
		// must not be null.
		if (!url.contains("from=1097d")) {
			return;
		} else if (NetworkUtils.isConnected()) {
			String msg = "collectData url=" + url;			
			
			handler.post(new CollectUrlTask(this, url));
		}
	}
}
