/*
 * Reports that the device is online. execute builds a GET URL from device and app fields, signs
 * it, and sends it up to three times until the server answers 200. On success it records today's
 * date in preferences and sets a static flag. shouldReportOnlineToday lets callers check the
 * stored date first, and hasReportedOnline exposes the flag. Field values are copied from
 * BrowserConfig in the constructor, so later changes there do not reach a task that is already
 * built. The host depends on whether the configured country is "cn".
 */
package com.mx.syremex.tasks;

import android.content.Context;
import android.os.Handler;

import com.mx.syremex.BrowserConfig;
import com.mx.syremex.preferences.BrowserPreferences;
import com.mx.syremex.util.AppUtils;
import com.mx.syremex.util.PooledHttpClient;
import com.mx.common.NetworkUtils;
import com.mx.common.PreferenceUtils;
import com.mx.common.SignUtil;
import com.mx.braretro.MxAsyncTask;

import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class OnlineStatsTask extends MxAsyncTask {
    /**
     * This field is static, so each constructor overwrites it for all instances: 5 for a 10-inch
     * tablet, otherwise 1. It is sent as "devid".
     */
    private static int deviceType = 1;
    /**
     * Shared by the whole process. It is set only after a 200 answer and is never reset in this
     * class.
     */
    private static boolean reported = false;
    private final String appVersion;
    private final String baseUrl = "http://cn-stats.example/phone-1/online?";
    private final String imei;
    private final String language;
    private final String location;
    private final String onlineUrl = "http://stats.example/phone-1/online?";
    private final String packageName;
    private final String protocolVersion;
    private final String screenSize;
    private final String signSecret = "<SIGN_SECRET>";
    private final String sysVersion;
    private final String version = "1.2";
    private Context context;
    private final int okStatusCode = 200;

    public OnlineStatsTask(Context context, Handler handler) {
        super(handler, 8388611);
        this.context = context;
        this.imei = BrowserConfig.imei;
        this.appVersion = BrowserConfig.appVersionName;
        this.language = BrowserConfig.language;
        this.location = BrowserConfig.location;
        this.packageName = BrowserConfig.channelId;
        this.sysVersion = BrowserConfig.osVersion;
        this.protocolVersion = "1.2";
        // The "ss" parameter is filled from BrowserConfig.simSerialNumber.
        this.screenSize = BrowserConfig.simSerialNumber;
        BrowserConfig.getInstance();
        if (BrowserConfig.isTablet10()) {
            deviceType = 5;
        } else {
            deviceType = 1;
        }
    }

    @Override
    protected final void execute() {
        boolean retry;
        int statusCode;
        // execute does nothing unless the task carries the id given in the constructor and a
        // network is available.
        if (getTaskId() == 8388611) {
            Context taskContext = this.context;
            if (NetworkUtils.isNetworkAvailable()) {
                int attemptsLeft = 3;
                // Up to three attempts until the server answers 200
                do {
                    // The host is chosen again on each attempt, with a case-insensitive match on
                    // "cn".
                    String host = !BrowserConfig.getInstance().getCountry().equalsIgnoreCase("cn") ? this.onlineUrl : this.baseUrl;
                    StringBuilder sb = new StringBuilder("");
                    sb.append(host);
                    // Values are appended as they are, with no URL encoding.
                    sb.append("imie=");
                    sb.append(this.imei);
                    sb.append("&ver=");
                    sb.append(this.appVersion);
                    sb.append("&lan=");
                    sb.append(this.language);
                    sb.append("&loc=");
                    sb.append(this.location);
                    sb.append("&pn=");
                    sb.append(this.packageName);
                    sb.append("&sys=");
                    sb.append(this.sysVersion);
                    sb.append("&devid=");
                    sb.append(deviceType);
                    sb.append("&vv=");
                    sb.append(this.protocolVersion);
                    sb.append("&ss=");
                    sb.append(this.screenSize);
                    sb.append("&local_mac_address=");
                    sb.append(BrowserConfig.macAddress);
                    sb.append("&android_id=");
                    sb.append(BrowserConfig.androidId);
                    String url = sb.toString();
                    StringBuilder signedBuilder = new StringBuilder();
                    signedBuilder.append(url);
                    signedBuilder.append("&vrf=");
                    // The signature covers the unsigned URL with the secret appended and is added
                    // as the last "vrf" parameter. Any change to the parameter order or values
                    // therefore changes the signature.
                    signedBuilder.append(SignUtil.sign(url + "<SIGN_SECRET>"));
                    String signedUrl = signedBuilder.toString();
                    HttpResponse response = executeGet(signedUrl.trim());
                    StringBuilder logBuilder = new StringBuilder("MxStatisticsTask online url = ");
                    logBuilder.append(signedUrl);
                    // A failed request counts as status -1, so it uses up an attempt like any
                    // answer that is not 200.
                    if (response == null) {
                        statusCode = -1;
                    } else {
                        statusCode = response.getStatusLine().getStatusCode();
                    }
                    // attemptsLeft starts at 3. A 500 leaves 2 and retries, another leaves 1 and
                    // retries, and a third leaves 0 and stops. A 200 on any attempt stops the loop
                    // at once.
                    int remaining = attemptsLeft - 1;
                    if (remaining <= 0 || statusCode == 200) {
                        retry = false;
                    } else {
                        retry = true;
                    }
                    attemptsLeft = remaining;
                } while (retry);
                // Only a 200 answer stores the date and sets the flag; after three failures
                // neither one changes.
                if (200 == statusCode) {
                    reported = true;
                    // The date is eight digits: year, then month, then day.
                    String formatDate = AppUtils.formatDate("yyyyMMdd", (TimeZone) null);
                    BrowserPreferences.getInstance().putString("send_statistics_online_date", formatDate);
                    return;
                }
                return;
            }
        }
    }

    /**
     * Returns false when the stored "send_statistics_online_date" equals today's yyyyMMdd value.
     * Otherwise it writes today's date and returns true. The read goes through BrowserPreferences,
     * but the write goes through PreferenceUtils with the given context.
     */
    public static boolean shouldReportOnlineToday(Context context) {
        String formatDate = AppUtils.formatDate("yyyyMMdd", (TimeZone) null);
        if (BrowserPreferences.getInstance().getString("send_statistics_online_date", "").equals(formatDate)) {
            return false;
        }
        PreferenceUtils.putString(context, "send_statistics_online_date", formatDate);
        return true;
    }

    /**
     * Returns null on any exception, so the retry loop counts it as a failed attempt.
     */
    private static HttpResponse executeGet(String url) {
        try {
            // read whole, so the shared client's connection goes back to its pool
            return new PooledHttpClient().get(url, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reflects this process only: the flag starts false on each launch and turns true after a
     * successful report.
     */
    public static boolean hasReportedOnline() {
        return reported;
    }
}
