/*
 * Pairs a tracked push link with its click count, which PushMessageManager loads, increments and
 * saves.
 */
package com.mx.syremex.biz;

public final class ClickRecord {
    final PushMessageManager manager;
    public String url;
    public int clickCount;

    public ClickRecord(PushMessageManager manager, String url) {
        this.manager = manager;
        this.url = url;
        this.clickCount = 0;
    }
}
