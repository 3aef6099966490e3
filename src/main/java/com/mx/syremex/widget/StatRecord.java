/*
 * Carries one ad's id, title and URL, plus an image path for display lists.
 */
package com.mx.syremex.widget;

final class StatRecord {

    StatRecord(AdManager manager) {
        this.manager = manager;
    }

    final AdManager manager;
    int adId;
    String imagePath;
    String adUrl;
    String adTitle;
}
