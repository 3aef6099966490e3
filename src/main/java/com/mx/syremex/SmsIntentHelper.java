/*
 * Builds a SENDTO intent from a messaging link. The text before the first ? becomes the recipient
 * URI, and the text after the first = becomes the decoded message body. getInstance provides a
 * double-checked lazy singleton, but buildSmsIntent is static and does not need it.
 */
package com.mx.syremex;

import android.content.Intent;
import android.net.Uri;

public class SmsIntentHelper {

    private static volatile SmsIntentHelper instance = null;

    private SmsIntentHelper() {

    }

    public static SmsIntentHelper getInstance() {
        if (instance == null) {
            synchronized (SmsIntentHelper.class) {
                if (instance == null) {
                    instance = new SmsIntentHelper();
                }
            }
        }
        return instance;
    }

    public static Intent buildSmsIntent(String smsUrl) {
        String mobile = smsUrl;
        if (smsUrl.contains("?")) {
            mobile = smsUrl.substring(0, smsUrl.indexOf("?"));
        }
        // For example, sms:123?body=hi%20there gives recipient sms:123 and body "hi there". With
        // no ?, the body is empty. With a ? but no =, the body keeps the leading ?.
        String replaceAll = smsUrl.substring(mobile.length());
        if (replaceAll.contains("=")) {
            replaceAll = replaceAll.substring(replaceAll.indexOf("=") + 1);
        }
        String method = Uri.decode(replaceAll);

        Intent smsIntent = new Intent(
                "android.intent.action.SENDTO",
                Uri.parse(mobile));
        smsIntent.putExtra("sms_body", method);

        return smsIntent;
    }

}
