/*
 * Sends an install report in the background. doInBackground builds a JSON object of app and device
 * fields plus the referrer, AES-encrypts its text with a fixed key, then Base64-encodes and
 * URL-encodes the result and sends it in a GET query string. The referrer is fixed when the task
 * is built, the task ignores its parameters and always returns null, and any failure is printed
 * and swallowed.
 */
package com.mx.syremex.statistics;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.AesCipher;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class InstallReportTask extends AsyncTask {
    final PlayCampaignReceiver receiver;
    final String referrer;

    InstallReportTask(PlayCampaignReceiver receiver, String referrer) {
        this.receiver = receiver;
        this.referrer = referrer;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Top-level keys hold app and device context, "pt" marks the report as an install and "m"
        // names the method, while the nested "data" object carries the identifiers and the
        // referrer.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("l", BrowserConfig.language);
            jSONObject.put("sv", BrowserConfig.osVersion);
            jSONObject.put("cv", BrowserConfig.appVersionName);
            jSONObject.put("pn", BrowserConfig.channelId);
            jSONObject.put("d", BrowserConfig.getCloudDeviceToken());
            jSONObject.put("pt", "gp_install");
            jSONObject.put("m", "main");
            JSONObject dataObject = new JSONObject();
            dataObject.put("imei", BrowserConfig.imei);
            dataObject.put("refer", this.referrer);
            dataObject.put("aid", BrowserConfig.androidId);
            dataObject.put("model", BrowserConfig.model);
            dataObject.put("mac", BrowserConfig.macAddress);
            jSONObject.put("data", dataObject);
            StringBuilder sb = new StringBuilder("before = ");
            sb.append(jSONObject);
            // Flag 2 is Base64.NO_WRAP, so the output has no line breaks and fits in one query
            // parameter. Base64 can still contain '+', '/' and '=', so the next step URL-encodes
            // it.
            byte[] encrypted = Base64.encode(AesCipher.encrypt(jSONObject.toString(), "<REPORT_KEY>"), 2);
            String encode = Uri.encode(new String(encrypted, "UTF-8"));
            StringBuilder encodedLog = new StringBuilder("after urlencode =");
            encodedLog.append(encode);
            PooledHttpClient httpClient3 = new PooledHttpClient();
            String url = new StringBuilder("http://report.example/v4/enc?keyid=default&data=").append(encode).toString();
            StringBuilder responseLog = new StringBuilder("url=");
            responseLog.append(url);
            responseLog.append(";response = ");
            // Only the status code is read from the response.
            responseLog.append(httpClient3.get(url, 3).getStatusLine().getStatusCode());
        } catch (UnsupportedEncodingException e) {
            // Both catch branches only print the trace, so a failed report is dropped without a
            // retry.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
