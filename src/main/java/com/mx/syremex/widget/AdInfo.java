/*
 * One ad parsed from the list JSON; start and end times are epoch seconds.
 */
package com.mx.syremex.widget;

final class AdInfo {

    AdInfo(AdManager manager) {
        this.manager = manager;
    }

    final AdManager manager;

    int adId;

    long startTime;

    long endTime;

    String portraitImgUrl;

    String landscapeImgUrl;

    String adUrl;

    String title;
}
