/*
 * Sends one ad event report with an HTTP GET. For a successful open event it deletes that ad's
 * statisticsad row, so the next show starts a new count. Every exception is printed and dropped,
 * so a failed report leaves the row in place for the next reportStats run.
 */
package com.mx.syremex.widget;

import com.mx.syremex.util.PooledHttpClient;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

final class AdReportTask implements Runnable {

    AdReportTask(AdManager manager, String reportUrl, String adTitle, String adUrl,
            AdEventType eventType, int adId) {
        this.manager = manager;
        this.reportUrl = reportUrl;
        this.adTitle = adTitle;
        this.adUrl = adUrl;
        this.eventType = eventType;
        this.adId = adId;
    }

    @Override
    public final void run() {
        PooledHttpClient client = new PooledHttpClient();
        try {
            HttpResponse resp = client.get(reportUrl, AdManager.retryLimit);
            // Any status other than 200 also leaves the row in place.
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                if (eventType == AdEventType.TYPE_OPEN) {
                    // 把所在数据库中的记录移出去
                    AdManager.execSql("DELETE FROM statisticsad where adid = " + adId);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final AdManager manager;
    final String reportUrl;
    final String adTitle;
    final String adUrl;
    final AdEventType eventType;
    final int adId;
}
