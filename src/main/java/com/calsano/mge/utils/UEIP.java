/*
 * Sends a usage-statistics record. postUEIP serializes a UEIPInfo to JSON with Gson, URL-encodes
 * it as UTF-8 and appends it as the data query parameter of a GET to a fixed stats URL. Replies go
 * to UEIPResponseListener and failures to UEIPErrorListener.
 */
package com.calsano.mge.utils;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.calsano.mge.json.UEIPInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UEIP {
    private static final String UEIP_URL = "http://stats.example/mx4/web?data=";

    public static void postUEIP(UEIPInfo info, RequestQueue queue) {
        Gson gson = new Gson();
        String data = "";
        try {
            data = gson.toJson(info);
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        	return;
        }

        // An empty encoded result sends nothing.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        data = UEIP_URL + data;

        StringRequest request = new StringRequest(data, new UEIPResponseListener(), new UEIPErrorListener());

        // At each retry Volley adds the timeout times the multiplier to the timeout, so the four
        // attempts wait 10000, 21000, 44100 and 92610 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 3,
                (float) 1.1));

        // With a null queue the request is built but never sent.
        if (queue != null) {
            queue.add(request);
        }

    }
}
