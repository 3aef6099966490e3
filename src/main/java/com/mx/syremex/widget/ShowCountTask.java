/*
 * Increments one ad's stored show count in statisticsad, inserting a row with count 1 when the
 * count reads 0 and updating it otherwise, e.g. 3 becomes 4.
 */
package com.mx.syremex.widget;

import android.database.DatabaseUtils;

final class ShowCountTask implements Runnable {

    ShowCountTask(AdManager manager, int adId, String adTitle, String adUrl) {
        this.manager = manager;
        this.adId = adId;
        this.adTitle = adTitle;
        this.adUrl = adUrl;
    }

    @Override
    public final void run() {
        // dbBusy stays true through the read and the write, so reportEvent drops events meanwhile;
        // it is cleared after the catch, so an exception does not leave it set.
        AdManager.dbBusy = true;
        try {
            int count = AdManager.getShowCount(adId);
            String sql;
            if (count == 0) {
                sql = "insert into statisticsad (adid, adtitle,adurl,showcount) values("
                        + adId + "," + DatabaseUtils.sqlEscapeString(String.valueOf(adTitle)) + ","
                        + DatabaseUtils.sqlEscapeString(String.valueOf(adUrl)) + "," + (count + 1) + ");";
            } else {
                sql = "update statisticsad set showcount=" + (count + 1) + " where adid=" + adId;
            }
            AdManager.execSql(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdManager.dbBusy = false;
    }

    final AdManager manager;
    final int adId;
    final String adTitle;
    final String adUrl;
}
